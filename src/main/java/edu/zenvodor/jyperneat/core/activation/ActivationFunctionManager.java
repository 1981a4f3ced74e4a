package edu.zenvodor.jyperneat.core.activation;

import edu.zenvodor.jyperneat.core.ActivationFunction;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Manages the activation functions.
 * <p>
 * The name of a properties file is read from the system property
 * <code>activation-function-mapping-file</code> and the file is loaded from
 * the classpath. Each entry maps an 'activation function id' to a class name;
 * every class is instantiated once via its empty constructor.
 * {@link #configure(String[])} selects which of these functions are
 * currently available.
 * </p>
 */
public class ActivationFunctionManager {

    /**
     * The singleton below is built eagerly when this class loads, so the mapping property must be
     * set before first use. A failure in the constructor surfaces as an error initializing this
     * class.
     */
    private static final Logger _LOG
        = LogManager.getLogger(ActivationFunctionManager.class.getName());

    /**
     * Configuration property for mapping file.
     */
    private static final String _MAPPING_FILE_PROP_KEY
        = "activation-function-mapping-file";

    /**
     * Instance of the singleton.
     */
    private static final ActivationFunctionManager _INSTANCE
        = new ActivationFunctionManager();

    /**
     * {@link Map} containing all available activation functions keyed by their IDs.
     */
    private Map<Object, ActivationFunction> _allActivationFunctions = new HashMap<>();

    /**
     * {@link java.util.List} of the currently available {@link ActivationFunction}s. The reason there are two data
     * structures is there are potentially many activation functions and only some are available at any given time.
     */
    private List<ActivationFunction> _availableFunctions = new LinkedList<>();

    /**
     * Creates an instance of an activation function manager.<br>
     * Private to prevent instantiation.
     */
    private ActivationFunctionManager() {
        // Without the property, Validate.notNull throws a NullPointerException with the message
        // below.
        String mappingFile= System.getProperty(_MAPPING_FILE_PROP_KEY);
        Validate.notNull(
            mappingFile,
            "Activation function mapping file wasn't found in properties"
        );
        _LOG.debug(
            new StringBuilder(
                "Loading activation function mapping file [").append(
                    mappingFile).append("]"
            ).toString()
        );
        Properties mapping = new Properties();
        // The name is resolved by this class's class loader, so it is a classpath resource name,
        // not a file system path.
        try (InputStream in =
                getClass().getClassLoader().getResourceAsStream(mappingFile)) {
            mapping.load(in);
        } catch(IOException ioe) {
            _LOG.error(
                new StringBuilder(
                    "Unable to load mapping file [").append(
                        mappingFile).append(
                        "]"
                ).toString(),
                ioe
            );
            throw new RuntimeException(
                "Unable to initialize activation function manager");
        }
        // Properties iterate in hash order, so functions are instantiated in an order unrelated to
        // the file. Any single bad entry aborts the whole manager.
        for(Object id : mapping.keySet()) {
            String className = mapping.getProperty((String)id);
            Class<ActivationFunction> funcClass = null;
            try {
                // The cast is unchecked. A class that does not implement ActivationFunction fails
                // on the assignment below with a ClassCastException, which is not caught.
                funcClass = (Class<ActivationFunction>)Class.forName(className);
                // Requires an accessible no-argument constructor. One instance per id is shared
                // with every caller.
                ActivationFunction func = funcClass.newInstance();
                _allActivationFunctions.put(id, func);
                _LOG.debug(
                    new StringBuilder(
                        "Instantiated activation function id=[").append(
                            id
                    ).append(
                        "] class=["
                    ).append(
                        funcClass
                    ).append("]"
                    ).toString()
                );
            } catch(ClassNotFoundException cnfe) {
                _LOG.error(
                    new StringBuilder(
                        "Unable to find [").append(
                        className
                    ).append(
                        "]"
                    ).toString()
                );
                throw new RuntimeException(
                        "Unable to find activation function class");
            } catch(InstantiationException ie) {
                _LOG.error(
                    new StringBuilder(
                        "Unable to instantiate [").append(
                            className).append("]").toString()
                );
                throw new RuntimeException(
                        "Unable to instantiate activation function");
            } catch(IllegalAccessException iae) {
                _LOG.error(
                    new StringBuilder(
                        "Unable to call constructor for [").append(
                        className
                    ).append("]"
                    ).toString()
                );
                throw new RuntimeException(
                    "Unable to call activation function constructor");
            }
        }
    }

    /**
     * Configures which {@link ActivationFunction}s are available.
     * @param ids ID values for the activation functions to use.
     */
    public void configure(String[] ids) {
        _LOG.debug("Reconfiguring available activation functions");
        // Clearing first means an unknown id leaves only the ids before it available. An empty
        // array leaves no functions available.
        _availableFunctions.clear();
        for(String id : ids) {
            ActivationFunction func = _allActivationFunctions.get(id);
            Validate.notNull(
                func,
                new StringBuilder(
                    "Unable to find activation function with id [").append(
                        id).append("]").toString()
            );
            // A repeated id adds the same shared instance again.
            _availableFunctions.add(func);
            _LOG.debug(
                new StringBuilder(
                    "Activation function [").append(
                        id).append("] is now available").toString()
            );
        }
    }

    /**
     * Gets the currently available activation functions.
     * @return An array of {@link ActivationFunction}s.
     */
    public ActivationFunction[] getAvailableActivationFunctions() {
        // Each call returns a new array, so callers may change it without affecting the configured
        // list.
        return _availableFunctions.toArray(
            new ActivationFunction[_availableFunctions.size()]);
    }

    /**
     * Gets an activation function by its ID.
     * @param id ID of the activation function to return.
     * @return An {@link ActivationFunction} that matches the ID.
     */
    public ActivationFunction getActivationFunctionWithID(String id) {
        // Searches every loaded function, not only the configured ones. An unknown id gives null.
        return _allActivationFunctions.get(id);
    }

    /**
     * Gets the instance of the activation function manager.
     * @return This class's singleton.
     */
    public static final ActivationFunctionManager getInstance() {
        return _INSTANCE;
    }
}

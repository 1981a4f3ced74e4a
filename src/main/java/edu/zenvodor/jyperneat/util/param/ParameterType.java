package edu.zenvodor.jyperneat.util.param;

/**
 * An enumeration of allowable parameter types used by the experiment.
 */
public enum ParameterType {

    /**
     * XML type names map onto these after upper-casing and turning '-' into '_', so
     * "string-float-map" loads as STRING_FLOAT_MAP.
     */
    STRING,
    FLOAT,
    DEFINITION_ID,
    INTEGER,
    BOOLEAN,
    STRING_COLLECTION,
    STRING_FLOAT_MAP
}

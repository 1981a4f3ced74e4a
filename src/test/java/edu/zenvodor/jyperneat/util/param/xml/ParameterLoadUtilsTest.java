/*
 * Feeds small XML fragments through ParameterLoadUtils.loadAllParameters and reads the results
 * back through ParameterUtils. One test loads a parameter of each of seven types and checks its
 * typed value. The other checks which exception each kind of bad input raises, either at load time
 * or at lookup time. Each fragment is written to a file in a per-test temporary folder and parsed
 * back into an element.
 */
package edu.zenvodor.jyperneat.util.param.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.ou.air.xml.XMLDocumentFactory;
import edu.ou.air.xml.XMLLoadException;
import edu.zenvodor.jyperneat.util.param.BooleanParameter;
import edu.zenvodor.jyperneat.util.param.Parameter;
import edu.zenvodor.jyperneat.util.param.ParameterKey;
import edu.zenvodor.jyperneat.util.param.ParameterUtils;
import edu.zenvodor.jyperneat.util.param.StringFloatMapParameter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParameterLoadUtilsTest
{
    @TempDir
    Path _dir;

    /**
     * Wraps the fragment in a parameters root, writes it over params.xml and parses it with
     * XMLDocumentFactory, which reports failures as XMLLoadException.
     */
    private Element load(String parameters) throws IOException, XMLLoadException
    {
        Path file = _dir.resolve("params.xml");
        Files.writeString(file, "<parameters>" + parameters + "</parameters>");
        return XMLDocumentFactory.getInstance().getRootElementInFile(file.toString());
    }

    @Test
    void loadsOneParameterOfEachType() throws Exception
    {
        // A definition-id value must name a readable XML file, so a minimal one is written first;
        // the missing-file case in the next test shows the failure otherwise.
        Path definition = _dir.resolve("rules.xml");
        Files.writeString(definition, "<rules/>");
        Map<ParameterKey, Parameter> params = ParameterLoadUtils.loadAllParameters(load(
                "<parameter type=\"string\" key=\"sensor-node-name\">eye</parameter>"
                + "<parameter type=\"float\" key=\"max-range\">2.5</parameter>"
                + "<parameter type=\"integer\" key=\"range-reading-count\">7</parameter>"
                + "<parameter type=\"boolean\" key=\"add-sensor-noise-flag\">true</parameter>"
                + "<parameter type=\"definition-id\" key=\"fuzzy-ruleset-def-id\">" + definition + "</parameter>"
                + "<parameter type=\"string-collection\" key=\"team-ids\"><value>red</value><value>blue</value></parameter>"
                + "<parameter type=\"string-float-map\" key=\"priority-contributions\">"
                + "<key-value-pair><key>seek</key><value>0.75</value></key-value-pair></parameter>"));

        // Seven elements give seven entries, each under the ParameterKey its key attribute names,
        // such as sensor-node-name under SENSOR_NODE_NAME.
        assertEquals(7, params.size());
        assertEquals("eye", ParameterUtils.getStringParameterValue(params, ParameterKey.SENSOR_NODE_NAME, true));
        assertEquals(2.5f, ParameterUtils.getFloatParameterValue(params, ParameterKey.MAX_RANGE, true));
        assertEquals(7, ParameterUtils.getIntegerParameterValue(params, ParameterKey.RANGE_READING_COUNT, true));
        assertEquals(Boolean.TRUE, params.get(ParameterKey.ADD_SENSOR_NOISE_FLAG).getValue());
        // The definition-id parameter keeps the file name as its string value.
        assertEquals(definition.toString(),
                ParameterUtils.getStringParameterValue(params, ParameterKey.FUZZY_RULESET_DEF_ID, true));
        assertEquals(Arrays.asList("red", "blue"),
                ParameterUtils.getStringCollectionParameterValue(params, ParameterKey.TEAM_IDS, true));
        assertEquals(Collections.singletonMap("seek", 0.75f),
                ((StringFloatMapParameter) params.get(ParameterKey.PRIORITY_CONTRIBUTIONS)).getValue());
        // SPEED_VAR_ID was never loaded; with the last argument false, the absent key gives null
        // rather than an exception.
        assertEquals(null, ParameterUtils.getFloatParameterValue(params, ParameterKey.SPEED_VAR_ID, false));
    }

    @Test
    void badParametersFailAsTheLoadersSay() throws Exception
    {
        // A type name the loader does not know fails while loading.
        assertThrows(XMLLoadException.class, () -> ParameterLoadUtils.loadAllParameters(
                load("<parameter type=\"colour\" key=\"fov\">red</parameter>")));
        // A blank float fails with IllegalArgumentException; assertThrows also accepts a subclass
        // such as NumberFormatException.
        assertThrows(IllegalArgumentException.class, () -> ParameterLoadUtils.loadAllParameters(
                load("<parameter type=\"float\" key=\"fov\"> </parameter>")));
        assertThrows(XMLLoadException.class, () -> ParameterLoadUtils.loadAllParameters(
                load("<parameter type=\"definition-id\" key=\"fuzzy-ruleset-def-id\">"
                        + _dir.resolve("missing.xml") + "</parameter>")));

        Map<ParameterKey, Parameter> params = ParameterLoadUtils.loadAllParameters(
                load("<parameter type=\"boolean\" key=\"fov\">false</parameter>"));
        // The exact class is checked so that the next lookup really meets a boolean under a float
        // getter.
        assertEquals(BooleanParameter.class, params.get(ParameterKey.FOV).getClass());
        // The getter rejects a parameter of the wrong type.
        assertThrows(IllegalArgumentException.class,
                () -> ParameterUtils.getFloatParameterValue(params, ParameterKey.FOV, true));
        // MAX_RANGE is absent from this map; with the last argument true, the lookup ends in
        // NullPointerException.
        assertThrows(NullPointerException.class,
                () -> ParameterUtils.getIntegerParameterValue(params, ParameterKey.MAX_RANGE, true));
    }
}

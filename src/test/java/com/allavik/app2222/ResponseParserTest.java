package com.allavik.app2222;

import static org.junit.Assert.assertThrows;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A body that doesn't parse throws, so that the screen's task gives null and its list stays empty.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    @Test
    public void bodiesThatDoNotParseThrow() {
        // Three different parsers. The last two bodies are valid JSON that lacks fields the
        // server's answers carry (team2, or won, points and nrr), so a missing key must throw as
        // well.
        assertThrows(JSONException.class, () -> common.util.parser.ResponseParser.parseNews("<html>Bad gateway</html>"));
        assertThrows(JSONException.class, () -> data.json.parser.ResponseParser.parseScorecard("{\"team1\":{\"name\":\"A\"},\"players\":[]}"));
        assertThrows(JSONException.class, () -> api.json.parser.ResponseParser.parsePointTable("{\"table\":[{\"team\":\"A\",\"played\":1}]}"));
    }
}

package com.evrotia.go.music.language.languageUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * The server's language list (codes such as "pt-br" made into "pt_BR", entries without a code
 * left out, a downloaded pack marking its language installed) and the strings of a downloaded
 * .lsr pack, of which a broken file still gives what was read before the break.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LanguageParserTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void languageListFromTheServer() throws Exception {
        write(LanguageFiles.getLanguageResFile(context, "pt_BR"), "<resources/>");
        Map<String, LanguageBean> languages = LanguageParser.parseLanguageList(context,
                "[{\"lang\":\"pt-br\",\"name\":\"Portugues\"},{\"name\":\"no code\"},"
                        + "{\"lang\":\"DE\",\"name\":\"Deutsch\"},{\"lang\":\"zh_tw\",\"name\":\"Chinese\"},"
                        + "{\"lang\":\"pt-BR\",\"name\":\"Portugues (Brasil)\"}]");
        assertEquals(Arrays.asList("pt_BR", "de", "zh_TW"), new ArrayList<String>(languages.keySet()));
        assertEquals("Portugues (Brasil)", languages.get("pt_BR").getDisplayName());
        assertTrue(languages.get("pt_BR").isInstalled());
        assertFalse(languages.get("zh_TW").isInstalled());

        assertTrue(LanguageParser.parseLanguageList(context, "<html>busy</html>").isEmpty());
    }

    @Test
    public void packStringsAndArrays() throws Exception {
        File pack = LanguageFiles.getLanguageResFile(context, "de");
        write(pack, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
                + "<string name=\"music_drawer_scan\">Musik suchen</string>\n"
                + "<string name=\"music_empty\"></string>\n"
                + "<string-array name=\"music_modes\"><item>Reihe</item><item>Zufall</item></string-array>\n"
                + "<string name=\"music_after\">Danach</string>\n"
                + "<string name=\"music_broken\">Kaputt</str");
        Map<String, LanguageResParam> strings = LanguageManager.parseLanguageResources(context, pack.getPath());
        assertEquals("Musik suchen", strings.get("music_drawer_scan").value);
        assertFalse(strings.containsKey("music_empty"));
        assertArrayEquals(new String[]{"Reihe", "Zufall"}, strings.get("music_modes").getItems());
        assertEquals("Danach", strings.get("music_after").value);
        assertFalse(strings.containsKey("music_broken"));

        assertTrue(LanguageManager.parseLanguageResources(context, new File(pack.getParent(), "none.lsr").getPath()).isEmpty());
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}

/*
 * Checks TopicTextParser on text without image tags and with image viewing turned off. Plain text
 * shows unchanged and sets no movement method. An image tag still becomes a placeholder character
 * but gets no clickable span, and splitting empty text gives an empty list.
 */
package com.tellenix.business.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.sytatia.escode.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicTextParserPlainTextTest {
    @Rule
    public final AppRule appRule = new AppRule();

    @Test
    public void plainTextIsShownAsItIsAndNoViewingLeavesImagesUnclickable() {
        TextView textView = new TextView(RuntimeEnvironment.getApplication());
        TopicTextParser parser = new TopicTextParser(RuntimeEnvironment.getApplication());

        // A first text and then a second are set on the same view, which shows that the second
        // call replaces the first and does not add to it.
        parser.setTopicText(textView, "上一题", true);
        parser.setTopicText(textView, "无图题干", true);
        assertEquals("无图题干", textView.getText().toString());
        assertNull(textView.getMovementMethod());

        parser.setTopicText(textView, "甲[ecg2.gif]乙", false);
        Spanned text = (Spanned) textView.getText();
        // The image tag collapses to the single object replacement character U+FFFC between the
        // two characters of text.
        assertEquals("甲\uFFFC乙", text.toString());
        assertEquals(0, text.getSpans(0, text.length(), ClickableSpan.class).length);
        assertTrue(TopicTextParser.splitTextAndImages("").isEmpty());
        parser.release();
    }
}

/*
 * Feeds TopicTextParser a question text with two image tags and checks how each tag is resolved
 * and shown. A tag whose file exists in the current product's file index becomes a local file URI,
 * and the other becomes a page URL from ApiUrls for that product. Each tag turns into an ImageSpan
 * with that URL as its source, image viewing appends a link, and clicks reach the
 * ImageClickListener with an image index.
 */
package com.tellenix.business.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.sytatia.escode.AppRule;
import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.net.api.ApiUrls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopicTextParserTest {
    @Rule
    public final AppRule appRule = new AppRule();

    @Test
    public void imageTagsBecomeImagesBetweenTheTextWithALinkToViewThemAll() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProduct product = AppProductManager.getInstance(app).getCurrentProduct();
        // The file is created before parsing so that the parser finds heart.png locally, while
        // ecg2.GIF has no local file. The mkdirs assertion needs the folder to be absent
        // beforehand.
        File localImage = product.getFileIndex(app).getFile("heart.png");
        assertTrue(localImage.getParentFile().mkdirs());
        assertTrue(localImage.createNewFile());
        TextView textView = new TextView(app);
        TopicTextParser parser = new TopicTextParser(app);
        // Collects the index passed by each click, in click order.
        final List<Integer> clickedIndexes = new ArrayList<>();
        parser.setClickListener(new TopicTextParser.ImageClickListener() {
            @Override
            public void onImageClick(View widget, int imgIndex, List<String> imageUrls) {
                clickedIndexes.add(imgIndex);
            }
        });

        // The second tag is written in upper case, but the expected URL is built from ecg2.gif.
        parser.setTopicText(textView, "如图[heart.png]所示，[ecg2.GIF]中的波形是", true);

        List<String> urls = Arrays.asList(localImage.toURI().toString(),
                ApiUrls.getWebqPageUrl(product.getProductType(), "ecg2.gif"));
        assertEquals(urls, parser.getImageUrls());
        Spanned text = (Spanned) textView.getText();
        // Each tag becomes one U+FFFC placeholder, and with viewing on, four spaces and the
        // view-images link text are appended after the question.
        assertEquals("如图\uFFFC所示，\uFFFC中的波形是    查看图片", text.toString());
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(urls, Arrays.asList(images[0].getSource(), images[1].getSource()));
        // Clicking the span under the second image reports index 1, and clicking the span on the
        // last character, the appended link, reports 0, the first image.
        text.getSpans(text.getSpanStart(images[1]), text.getSpanEnd(images[1]), ClickableSpan.class)[0].onClick(textView);
        text.getSpans(text.length() - 1, text.length(), ClickableSpan.class)[0].onClick(textView);
        assertEquals(Arrays.asList(1, 0), clickedIndexes);
        parser.release();
    }
}

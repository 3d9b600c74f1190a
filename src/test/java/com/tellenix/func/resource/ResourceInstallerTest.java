/*
 * Checks that installing a subject's question bank over an existing one keeps the user's
 * favourites. The ZHIYEYISHI bank is downloaded and installed, two favourites are stored, and the
 * bank is downloaded and installed again. Afterwards the bank must count as installed, chapter 102
 * must hold 3 questions, and both favourites must remain, with only 200101 counted as a mock-exam
 * question.
 */
package com.tellenix.func.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sytatia.escode.AppRule;
import com.tellenix.database.ChapterTopicCounter;
import com.tellenix.database.DatabaseHelper;
import com.tellenix.database.TopicDao;
import com.tellenix.enumerate.TopicSource;
import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.FileDownloader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ResourceInstallerTest {
    @Rule
    public final AppRule appRule = new AppRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppProduct subject = new AppProduct("ZHIYEYISHI", "临床执业医师");
    /**
     * Each call fetches the subject's resource zip into the index file and then runs a fresh
     * ResourceInstaller, so calling it again repeats the whole download and install.
     */
    private void downloadAndInstall() throws Exception {
        new FileDownloader(subject.getFileIndex(app).getIndexFile(), null)
                .download(ApiUrls.getResourceZipUrl(subject.getProductType()));
        new ResourceInstaller(app, subject.getProductType()).install();
    }

    @Test
    public void reinstallingReplacesTheQuestionsAndKeepsTheUsersFavourites() throws Exception {
        downloadAndInstall();
        // The subject is made current after the first install and before any favourites are
        // written.
        AppProductManager.getInstance(app).setCurrentProduct(subject);
        TopicDao topicDao = DatabaseHelper.getInstance(app).getTopicDao();
        // The two ids come from different sources: below, getFavoriteIds returns both for All but
        // only 200101 for MOCK_EXAM.
        topicDao.replaceFavorites(Arrays.asList("10202", "200101"));

        downloadAndInstall();

        assertTrue(ResourceChecker.isInstalled(app, subject.getProductType()));
        assertEquals(3, ChapterTopicCounter.countChapterTopics(app, 102));
        assertEquals("10202,200101", topicDao.getFavoriteIds(TopicSource.All));
        assertEquals("200101", topicDao.getFavoriteIds(TopicSource.MOCK_EXAM));
    }
}

/*
 * Drives the invite web page and the JumpActivity link router under Robolectric, against a stub
 * API server that starts signed in. The invite test loads a page in the WebView and feeds URLs to
 * its WebViewClient. It then watches for the share dialog and the toast that follows. The link
 * tests start JumpActivity with an ACTION_VIEW intent, wait for it to finish and read the one
 * activity it started, if any. Each test gets a fresh server from setUp, and tearDown stops it.
 */
package com.elberel.funchat.tabmine.invite;

import static com.elberel.funchat.testsupport.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.login.LoginActivity;
import com.elberel.funchat.tabteacher.detail.TeacherDetailInfoActivity;
import com.elberel.funchat.tabteacher.TeacherItem;
import com.elberel.funchat.testsupport.MineTestSupport;
import com.elberel.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InviteAndLinksTest {

    /**
     * Server for the current test, started signed in by setUp and stopped by tearDown, so no
     * stored data carries from one test to the next.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = MineTestSupport.startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theInvitePageShareLinkOpensTheShareDialog() {
        InviteWebViewActivity invite = Robolectric.buildActivity(InviteWebViewActivity.class,
                InviteWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "https://wap.app.example/invite")).setup().get();
        WebView web = (WebView) invite.findViewById(R.id.webview);
        // The activity loads the URL given to createIntent as soon as it is set up.
        assertEquals("https://wap.app.example/invite", shadowOf(web).getLastLoadedUrl());

        // a plain link stays in the page
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://wap.app.example/invite/rules");
        // The client is called directly, as the WebView would call it on navigation; this ordinary
        // https link is loaded into the same WebView, so it becomes the last loaded URL.
        assertEquals("https://wap.app.example/invite/rules", shadowOf(web).getLastLoadedUrl());

        // the share link becomes a share; QQ is not there, so the share fails
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nicetalk://onclick_share?share_title="
                + Uri.encode("Learn English with me") + "&share_content=" + Uri.encode("Ten free minutes")
                + "&share_url=" + Uri.encode("https://wap.app.example/invite?code=A1B2"));
        // The dialog appears asynchronously, so the test polls until it is showing and holds the
        // share_qq button before clicking that button.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.share_qq) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
        // The click on share_qq ends in a "Sharing failed" toast that is also posted later, so it
        // is awaited rather than asserted at once.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Sharing failed".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Starts JumpActivity for a link and returns the intent it started, or null when it started
     * nothing; the wait for isFinishing comes first because the jump decides and finishes
     * asynchronously.
     */
    private Intent open(String link) {
        final Activity jump = Robolectric.buildActivity(JumpActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return jump.isFinishing();
            }
        });
        return shadowOf(jump).getNextStartedActivity();
    }

    @Test
    public void deepLinksOpenTheScreenTheyName() {
        Intent lesson = open("nicetalkstudentapi://course/courseInfo?src_type=outweb&lesson_id=5&course_name=Travel&course_name_en=Travel");
        // With the courseInfo path and src_type=outweb, the link routes to the lesson detail
        // screen, and lesson_id is parsed into an int extra: 5 here.
        assertEquals("com.elberel.funchat.tabmicrocourse.lessondetail.LessonDetailActivity", lesson.getComponent().getClassName());
        assertEquals(5, lesson.getIntExtra("lesson_id", 0));

        Intent original = open("nicetalkstudentapi://course/lessonInfo?lesson_id=7");
        // The dollar sign is replaced by a dot, so the check passes whether the target is a
        // top-level class or a nested one.
        assertEquals("com.elberel.funchat.tabmicrocourse.OriginalCourseInfoActivity", original.getComponent().getClassName().replace("$", "."));
        // This only checks that the id 7 appears somewhere in the extras, not under which key.
        assertEquals(true, original.getExtras().toString().contains("7"));

        Intent teacher = open("nicetalkstudentapi://course/teacherInfo?src_type=outweb&tch_id=2001&lesson_id=5&lesson_name=Hello&course_name=Travel&course_name_en=Travel");
        assertEquals(TeacherDetailInfoActivity.class.getName(), teacher.getComponent().getClassName());
        // The tch_id query value, 2001, becomes the teacher id of the TeacherItem passed as the
        // teacherInfo extra.
        assertEquals(2001, ((TeacherItem) teacher.getSerializableExtra("teacherInfo")).getTeacherId());

        // a link of another app host opens nothing; signed out, a link goes to sign in
        assertEquals(null, open("nicetalkstudentapi://other/courseInfo?src_type=outweb&lesson_id=5"));
        // Clears the signed-in state, so the next link is sent to LoginActivity instead of the
        // lesson.
        FunChatApplication.clearCacheForLogout();
        assertEquals(LoginActivity.class.getName(), open("nicetalkstudentapi://course/courseInfo?lesson_id=5").getComponent().getClassName());
    }

    @Test
    public void linksThatNameNoScreenCloseTheJump() {
        // Each of these links starts nothing, so open returns null: an unknown path (otherInfo),
        // src_type=inweb, no src_type at all, and a tch_id that is not a number.
        assertEquals(null, open("nicetalkstudentapi://course/otherInfo?src_type=outweb&lesson_id=5"));
        assertEquals(null, open("nicetalkstudentapi://course/courseInfo?src_type=inweb&lesson_id=5"));
        assertEquals(null, open("nicetalkstudentapi://course/courseInfo?lesson_id=5"));
        assertEquals(null, open("nicetalkstudentapi://course/teacherInfo?src_type=outweb&tch_id=abc&lesson_id=5"));
    }
}

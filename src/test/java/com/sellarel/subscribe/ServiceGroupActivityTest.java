/*
 * Drives ServiceGroupActivity under Robolectric against a local CloudServer. setUp starts the
 * server, logs in and seeds subscription projects. Each test seeds messages and opens the screen
 * through the intent that ServiceGroupActivity.start builds. It then polls with TestCloud.await
 * until a list's adapter holds the expected rows, and idles the looper so those rows are laid out
 * before their text, selection, empty views, toasts or started intents are checked. The server's
 * data and the login live only for one test, because tearDown destroys the activity and stops the
 * server.
 */
package com.sellarel.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.event.RefreshEvent;
import com.sellarel.subscribe.adapter.MessageAdapter;
import com.sellarel.subscribe.bean.Message2;
import com.sellarel.subscribe.bean.ServiceGroup;
import com.sellarel.subscribe.bean.ServiceGroup.Department;
import com.sellarel.subscribe.event.MessageResultEvent;
import com.sellarel.subscribe.fragment.MessageListFragment;
import com.sellarel.testing.TestCloud;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceGroupActivityTest {

    /**
     * Group 7, matching the group id of the projects and messages seeded below, with department
     * ids 1 to 3. Imaging (3) gets no project, which the empty-department test relies on.
     */
    private static final ServiceGroup GROUP = new ServiceGroup(7, "Obstetrics",
            Arrays.asList(new Department(1, "Prenatal"), new Department(2, "Nutrition"), new Department(3, "Imaging")));

    private CloudServer server;

    private Application app;

    private ActivityController<ServiceGroupActivity> controller;

    private ServiceGroupActivity activity;

    @Before
    public void setUp() throws Exception {
        // startServer resets the account proxy and points the app's base URL at this server, so it
        // must come before the login.
        server = TestCloud.startServer();
        server.addAccount(TestCloud.account("13800000001", null, "secret", "Ann"));
        // 0 is the login's error code; login returns only after the login and, on success, the
        // account-data load have both called back.
        assertEquals(0, TestCloud.login("13800000001", "secret"));
        app = RuntimeEnvironment.getApplication();
        // Group 7's projects by department: Prenatal holds Checkup and Diet plan, Nutrition holds
        // Diet plan and Recipes, Imaging holds none. The group 8 project must never show, which
        // proves the list is filtered by group.
        server.subscribe.addProject(7, "Checkup", "Monthly checkup", "http://localhost/p/1", "Prenatal");
        server.subscribe.addProject(7, "Diet plan", "Meals for two", "http://localhost/p/2", "Prenatal", "Nutrition");
        server.subscribe.addProject(7, "Recipes", "Weekly recipes", "http://localhost/p/3", "Nutrition");
        server.subscribe.addProject(8, "Other", "Another group's", "http://localhost/p/4", "Prenatal");
    }

    @After
    public void tearDown() {
        // Null when a test never opened the screen. A test that opens twice destroys its first
        // activity itself, because only the last controller is reached here.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // setUp starts a new server for every test, so each one is stopped here.
        server.stop();
    }

    private void open(ServiceGroup group, Department department) {
        // start only builds and starts the intent. The shadow hands that intent over, and setup()
        // runs the activity through create, start and resume with exactly the extras start put in.
        ServiceGroupActivity.start(app, AccountProxy.getInstance().getCurrentAccount(), group, department);
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(ServiceGroupActivity.class, intent).setup();
        activity = controller.get();
    }

    private List<Message2> messages() {
        // Reads the adapter's items rather than the laid-out rows, so rows scrolled off screen
        // count too; the pull-up test needs all 12.
        return ((MessageAdapter) list(R.id.recycler_view).getAdapter()).getItems();
    }

    private RecyclerView list(int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /**
     * Waits until the list has that many rows and they are laid out.
     */
    private void await(final int list, final int count) throws Exception {
        TestCloud.await(new Callable<Boolean>() {

            @Override
            public Boolean call() {
                // The adapter's count can change before layout, hence the extra idle below.
                return list(list).getAdapter().getItemCount() == count;
            }
        });
        // Runs the main looper for 100 ms more so the RecyclerView lays the new rows out; texts
        // and getChildAt read attached children, not the adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The texts of the list's rows (of the row's view with that id, 0 for the row itself).
     */
    private List<String> texts(int list, int id) {
        List<String> texts = new ArrayList<String>();
        // Only attached rows are read. With id 0 the row itself must be the TextView, as in the
        // department list.
        for (int i = 0; i < list(list).getChildCount(); i++) {
            View row = list(list).getChildAt(i);
            texts.add(((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString());
        }
        return texts;
    }

    /**
     * A down, two moves and an up 10 ms apart at x 10. drag(0, 300) pulls down and drag(300, 0)
     * pulls up; the midpoint move gives an intermediate step between the two ends.
     */
    private void drag(float fromY, float toY) {
        View view = activity.findViewById(R.id.pull_to_refresh);
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    private void seedMessages(int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            // Messages 1..count all go to group 7: even ones to department 2 (Nutrition), odd ones
            // to 1 (Prenatal), each with its own rising time. seedMessages(4), for example, puts
            // Message 2 and Message 4 in department 2, which showsTheGivenDepartment expects.
            server.subscribe.addMessage(7, i % 2 == 0 ? 2 : 1, "Message " + i, "Text " + i, 1500000000000L + i);
        }
    }

    @Test
    public void showsTheGroupsFirstPage() throws Exception {
        seedMessages(12);
        // A group 8 message with no department, which must not appear among group 7's rows.
        server.subscribe.addMessage(8, null, "Elsewhere", "Another group's", 0);
        open(GROUP, null);
        // Only 10 of the 12 arrive, so the first page holds ten rows, in the order Message 1 to
        // Message 10.
        await(R.id.recycler_view, 10);
        List<String> titles = texts(R.id.recycler_view, R.id.message_title);
        assertEquals("Message 1", titles.get(0));
        assertEquals("Message 10", titles.get(9));
    }

    @Test
    public void pullUpAddsTheNextPage() throws Exception {
        seedMessages(12);
        open(GROUP, null);
        await(R.id.recycler_view, 10);
        ((View) list(R.id.recycler_view).getParent()).scrollTo(0, 100000);
        drag(300, 0);
        // 12 rows with Message 1 still first means the second page's two rows were appended to the
        // first ten, not swapped in for them.
        await(R.id.recycler_view, 12);
        assertEquals("Message 1", messages().get(0).getTitle());
        assertEquals("Message 12", messages().get(11).getTitle());
    }

    @Test
    public void pullDownReloads() throws Exception {
        seedMessages(3);
        open(GROUP, null);
        await(R.id.recycler_view, 3);
        // Added after the first load, so only a reload can show it; a fourth row proves the
        // pull-down reloaded.
        server.subscribe.addMessage(7, 1, "Message 4", "Text 4", 0);
        drag(0, 300);
        await(R.id.recycler_view, 4);
    }

    @Test
    public void emptyGroupShowsTheEmptyView() throws Exception {
        open(GROUP, null);
        TestCloud.await(new Callable<Boolean>() {

            @Override
            public Boolean call() {
                return activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
            }
        });
        // With no messages the empty view replaces the pull-to-refresh list rather than showing
        // beside it.
        assertEquals(View.GONE, activity.findViewById(R.id.pull_to_refresh).getVisibility());
    }

    @Test
    public void refreshEventReloads() throws Exception {
        seedMessages(3);
        open(GROUP, null);
        await(R.id.recycler_view, 3);
        server.subscribe.addMessage(7, 1, "Message 4", "Text 4", 0);
        // The open screen must take a RefreshEvent from the default bus and reload, as the fourth
        // row proves.
        EventBus.getDefault().post(new RefreshEvent());
        await(R.id.recycler_view, 4);
    }

    @Test
    public void failedResultRefreshesThatRow() throws Exception {
        // Both titles are edited below after the first load. Only the row named in the failed
        // result should take its edit, so row 0 keeps its old title.
        JSONObject first = server.subscribe.addMessage(7, 1, "Message 1", "Text 1", 0);
        JSONObject second = server.subscribe.addMessage(7, 1, "Message 2", "Text 2", 0);
        open(GROUP, null);
        await(R.id.recycler_view, 2);
        first.put("title", "Message 1 answered");
        second.put("title", "Message 2 answered");
        // false marks the result as failed; the screen must refresh just that message's row, here
        // row 1.
        EventBus.getDefault().post(new MessageResultEvent(false, messages().get(1)));
        TestCloud.await(new Callable<Boolean>() {

            @Override
            public Boolean call() {
                return messages().get(1).getTitle().equals("Message 2 answered");
            }
        });
        assertEquals("Message 1", messages().get(0).getTitle());
    }

    @Test
    public void tappingAMessageOpensIt() throws Exception {
        seedMessages(2);
        open(GROUP, null);
        await(R.id.recycler_view, 2);
        // The second row is Message 2. Its intent is built into a MessageDetailActivity to check
        // that the detail shows that message's title and text.
        list(R.id.recycler_view).getChildAt(1).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        assertEquals("Message 2", ((TextView) detail.findViewById(R.id.message_title)).getText().toString());
        assertEquals("Text 2", ((TextView) detail.findViewById(R.id.message_content)).getText().toString());
    }

    /**
     * A list without a group asks for type -1 and opens its messages under that id.
     */
    @Test
    public void tappingAMessageOfNoGroupOpensIt() throws Exception {
        // A message of type -1 with no department, the only kind that a list with no group asks
        // for.
        server.subscribe.addMessage(-1, null, "General", "For all", 0);
        open(GROUP, null);
        // Swaps the screen's message list for one made with a null group. commitNow attaches it at
        // once, so the await below watches the new list.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.service_messages,
                MessageListFragment.newInstance(AccountProxy.getInstance().getCurrentAccount(), null)).commitNow();
        await(R.id.recycler_view, 1);
        list(R.id.recycler_view).getChildAt(0).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The tapped row's intent carries -1 as its ServiceGroup extra and the Message itself as a
        // Serializable.
        assertEquals(-1, intent.getIntExtra("ServiceGroup", 0));
        assertEquals("General", ((Message2) intent.getSerializableExtra("Message")).getTitle());
    }

    @Test
    public void failedRequestIsShown() throws Exception {
        // Replaces this server's messages route, so every message request fails with code 40009
        // and the message "closed".
        server.route("/subscribe/messages", new CloudServer.Route() {

            @Override
            public JSONObject answer(JSONObject body) throws JSONException {
                return CloudServer.fail(40009, "closed");
            }
        });
        open(GROUP, null);
        TestCloud.await(new Callable<Boolean>() {

            @Override
            public Boolean call() {
                // The toast must carry the server's message inside the request_failed text, and
                // the list must stay empty.
                return activity.getString(R.string.request_failed, "closed").equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(0, messages().size());
    }

    @Test
    public void showsTheFirstDepartmentsProjects() throws Exception {
        open(GROUP, null);
        // Opened with no department, the first one (Prenatal) is selected, so its two projects
        // show.
        await(R.id.project_recycler, 2);
        // Department rows are TextViews themselves, hence id 0.
        assertEquals(Arrays.asList("Prenatal", "Nutrition", "Imaging"), texts(R.id.department_recycler, 0));
        assertTrue(list(R.id.department_recycler).getChildAt(0).isSelected());
        assertEquals(Arrays.asList("Checkup", "Diet plan"), texts(R.id.project_recycler, R.id.project_name));
    }

    @Test
    public void showsTheGivenDepartment() throws Exception {
        seedMessages(4);
        // Department index 1 is Nutrition (id 2). Its messages are the even ones, 2 and 4 of 4,
        // and its projects are Diet plan and Recipes.
        open(GROUP, GROUP.getDepartments().get(1));
        await(R.id.recycler_view, 2);
        await(R.id.project_recycler, 2);
        assertTrue(list(R.id.department_recycler).getChildAt(1).isSelected());
        assertEquals(Arrays.asList("Diet plan", "Recipes"), texts(R.id.project_recycler, R.id.project_name));
        assertEquals(Arrays.asList("Message 2", "Message 4"), texts(R.id.recycler_view, R.id.message_title));
    }

    @Test
    public void tappingADepartmentFilters() throws Exception {
        open(GROUP, null);
        await(R.id.project_recycler, 2);
        // Tapping Nutrition moves the selection off Prenatal and swaps in its two projects; the
        // count stays 2, so the names show the change.
        list(R.id.department_recycler).getChildAt(1).performClick();
        await(R.id.project_recycler, 2);
        assertEquals(Arrays.asList("Diet plan", "Recipes"), texts(R.id.project_recycler, R.id.project_name));
        assertFalse(list(R.id.department_recycler).getChildAt(0).isSelected());
        assertTrue(list(R.id.department_recycler).getChildAt(1).isSelected());
    }

    @Test
    public void emptyDepartmentAndEmptyGroupShowTheirEmptyViews() throws Exception {
        open(GROUP, null);
        await(R.id.project_recycler, 2);
        // Imaging has no projects. Its own empty view shows, but not the whole-screen one, because
        // the group still has projects elsewhere.
        list(R.id.department_recycler).getChildAt(2).performClick();
        await(R.id.project_recycler, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.all_empty_view).getVisibility());

        // Destroyed here because tearDown only reaches the controller of the second open.
        controller.pause().stop().destroy();
        // Group 9 has no projects or messages at all, so the whole-screen empty view must show.
        open(new ServiceGroup(9, "Empty", Arrays.asList(new Department(4, "General"))), null);
        TestCloud.await(new Callable<Boolean>() {

            @Override
            public Boolean call() {
                return activity.findViewById(R.id.all_empty_view).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void tappingAProjectOpensIt() throws Exception {
        open(GROUP, null);
        await(R.id.project_recycler, 2);
        // The second project row is Diet plan; tapping it opens the project's URL with
        // ACTION_VIEW.
        list(R.id.project_recycler).getChildAt(1).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost/p/2", intent.getDataString());
    }
}

/*
 * Robolectric tests that drive the parent app's Home, child-adding, relation, detail, edit and
 * flower-rank screens against the State of a StandInServer. Each test seeds classes, children and
 * relations straight into that State, logs in by phone, builds activities and then checks two
 * things: the Intents the screens start, and the fields of the seeded objects the server changed.
 * Asynchronous loads are awaited with StandIn.idleUntil conditions. Started screens are taken one
 * at a time with nextStarted, so a final assertNull(nextStarted()) shows that no extra screen was
 * opened. CommonData's static current child and user info show what Home currently holds.
 */
package com.melrenex.parent;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrenex.StandIn;
import com.melrenex.common.ads.AdManager;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.SPUtil;
import com.melrenex.parent.activity.AddBabyActivity;
import com.melrenex.parent.activity.AddBabyProfileActivity;
import com.melrenex.parent.activity.AddNewBabyActivity;
import com.melrenex.parent.activity.BabyAttendanceActivity;
import com.melrenex.parent.activity.BabyDetailActivity;
import com.melrenex.parent.activity.BabyFlowerRankActivity;
import com.melrenex.parent.activity.BabyVIPActivity;
import com.melrenex.parent.activity.ChgBabyProfileActivity;
import com.melrenex.parent.activity.ClassInviteCodeActivity;
import com.melrenex.parent.activity.ClassNoticeActivity;
import com.melrenex.parent.activity.ClassTimelineActivity;
import com.melrenex.parent.activity.FPThemeListActivity;
import com.melrenex.parent.activity.HWHistoryActivity;
import com.melrenex.parent.activity.MainActivity;
import com.melrenex.parent.activity.ParentCourseActivity;
import com.melrenex.parent.activity.PoetActivity;
import com.melrenex.parent.activity.ProfileActivity;
import com.melrenex.parent.activity.SchoolRecipeActivity;
import com.melrenex.parent.activity.SelectBabyActivity;
import com.melrenex.parent.activity.SelectBabyRelationActivity;
import com.melrenex.parent.activity.SettingActivity;
import com.melrenex.parent.activity.StoryActivity;
import com.melrenex.parent.utils.CommonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import stubserver.StandInServer;
import stubserver.State;

import static com.melrenex.StandIn.nextStarted;
import static com.melrenex.StandIn.tap;
import static com.melrenex.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home and the children: the pager and its entries, joining a class, adding, binding, detail, editing, rank. */
@RunWith(RobolectricTestRunner.class)
public class HomeChildrenTest {
    /**
     * Kept only so setUp can reach its State.
     */
    private StandInServer server;
    /**
     * Fixtures write into this State, and checks read it back. Tests assert on the very objects
     * they seeded, such as other.sex after a save, so the app's changes land in these objects.
     */
    private State state;

    @Before
    public void setUp() {
        // Runs before every test, so each test works on the State returned by this start.
        server = StandIn.start();
        state = server.state();
    }

    // ---- fixtures: each test gets its own parent, classes and children ----

    private State.SchoolClass newClass(String type) {
        // The new id is one above the highest class id already present, so ids do not collide. For
        // example, with ids 1 and 3 present the loop leaves 3 and the increment gives 4, so the
        // code becomes "J6C4".
        State.SchoolClass c = new State.SchoolClass();
        for (State.SchoolClass other : state.classes) {
            c.id = Math.max(c.id, other.id);
        }
        c.id++;
        // School, grade and teacher are the same for every class. Tests pass "0" as the type for
        // an ordinary class or "special", and Home shows the two in different layouts.
        c.school_id = 1;
        c.name = "六" + c.id + "班";
        c.code = "J6C" + c.id;
        c.class_type = type;
        c.grade_id = 3;
        c.teacher_id = 1;
        // The live object is returned, so later changes to it, such as homework_visible, are seen
        // by the server.
        state.classes.add(c);
        return c;
    }

    private State.Parent parent(String phone) {
        // Logs in before looking the parent up by the same phone. That parent then stays the
        // active one until the next StandIn.login, which is why tests log in again before building
        // screens.
        StandIn.login(phone);
        return state.parentByPhone(phone);
    }

    /** A child in the class (none when c is null), bound to the parent with the relation type when p is not null. */
    private State.Student child(String name, State.SchoolClass c, State.Parent p, int type) {
        // Every child gets this birthday. Screens are expected to show it as "2014.03.08" or in
        // the year-month-day form, and saves must keep it dashed.
        State.Student s = new State.Student();
        s.id = state.nextStudentId();
        s.name = name;
        s.birthday = "2014-03-08";
        // A class_id of 0 means the child has no class, which is the case for the entry rules
        // tested below.
        s.class_id = c == null ? 0 : c.id;
        s.add_time = State.now();
        state.students.add(s);
        // With no parent, no relation is added and type is ignored. This gives a child that is
        // listed in the class but followed by nobody.
        if (p != null) {
            State.Relation r = new State.Relation();
            r.student_id = s.id;
            r.parent_id = p.id;
            r.type = type;
            state.relations.add(r);
        }
        return s;
    }

    private static void assertStarted(Class<? extends Activity> screen, Intent intent) {
        // A null intent fails with the expected screen's simple name instead of a
        // NullPointerException. Otherwise the full class names are compared.
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    // ---- Home ----

    @Test
    public void homePagesTheChildrenAndItsEntriesOpenTheirScreens() {
        // Two children of one mother, in an ordinary and a special class, so paging switches
        // between the two layouts.
        State.Parent p = parent("13800060001");
        State.SchoolClass normal = newClass("0");
        State.SchoolClass special = newClass("special");
        State.Student first = child("六一", normal, p, State.REL_MOTHER);
        State.Student second = child("六二", special, p, State.REL_MOTHER);
        StandIn.login("13800060001");

        // setup() takes the activity through create to visible, so the pager and the first child's
        // page are ready to read.
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_childs);
        // There is one page per followed child and the first is current. With no notices the badge
        // is INVISIBLE, not GONE.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("六一", text(home, R.id.tv_student_name));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_class_normal).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_new_notice_num).getVisibility());

        // Paging updates CommonData.mCurStudent. The entries below are tapped after going back to
        // page 0, which is why they carry first.id.
        pager.setCurrentItem(1);
        assertEquals("六二", text(home, R.id.tv_student_name));
        assertEquals(second.id, CommonData.mCurStudent.getStudent_id());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_class_special).getVisibility());
        // In the special class the pay entry is removed entirely, not just hidden.
        assertEquals(View.GONE, home.findViewById(R.id.layout_student_pay).getVisibility());
        pager.setCurrentItem(0);
        assertEquals(first.id, CommonData.mCurStudent.getStudent_id());

        // the teacher posts a notice; pulling down shows its badge
        JsonObject notice = new JsonObject();
        // The notice gets the next id of the notices area and belongs to the first child's class,
        // so it counts toward that child's badge.
        notice.addProperty("id", state.nextId(state.area("notices")));
        notice.addProperty("class_id", normal.id);
        notice.addProperty("teacher_id", 1);
        notice.addProperty("content", "明天放假");
        notice.addProperty("add_time", State.now());
        state.area("notices").add(notice);
        // Refreshing loads asynchronously, so the test waits for the badge to become VISIBLE
        // before reading its count of 1.
        StandIn.pullToRefresh(home.findViewById(R.id.swipe_layout));
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return home.findViewById(R.id.tv_new_notice_num).getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("1", text(home, R.id.tv_new_notice_num));

        // Opening the notices passes the child's name and class id, and the badge goes back to
        // INVISIBLE.
        tap(home.findViewById(R.id.layout_student_notice));
        Intent notices = nextStarted();
        assertStarted(ClassNoticeActivity.class, notices);
        assertEquals("六一", notices.getStringExtra(IntentActivityUtil.STRING_PARAM));
        assertEquals(normal.id, notices.getIntExtra(IntentActivityUtil.INT_PARAME, 0));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_new_notice_num).getVisibility());

        tap(home.findViewById(R.id.layout_student_photo));
        Intent photos = nextStarted();
        assertStarted(ClassTimelineActivity.class, photos);
        assertEquals(normal.id, photos.getIntExtra(IntentActivityUtil.INT_PARAME, 0));
        // The photo timeline expects true and homework expects false. In each case the default
        // passed is the opposite value, so a missing extra fails.
        assertTrue(photos.getBooleanExtra(IntentActivityUtil.BOOLEAN_PARAME, false));

        tap(home.findViewById(R.id.layout_student_work));
        Intent homework = StandIn.started(0);
        assertStarted(HWHistoryActivity.class, homework);
        assertEquals(normal.id, homework.getIntExtra(IntentActivityUtil.INT_PARAME, 0));
        assertFalse(homework.getBooleanExtra(IntentActivityUtil.BOOLEAN_PARAME, true));

        // These three entries are keyed by the child, so each intent carries the student id rather
        // than a class id.
        int[] byChild = {R.id.layout_student_poet, R.id.layout_student_parent_train, R.id.layout_student_story};
        Class<?>[] screens = {PoetActivity.class, ParentCourseActivity.class, StoryActivity.class};
        for (int i = 0; i < byChild.length; i++) {
            tap(home.findViewById(byChild[i]));
            Intent started = nextStarted();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(first.id, started.getIntExtra(IntentActivityUtil.INT_PARAME, 0));
        }
        tap(home.findViewById(R.id.layout_student_pay));
        Intent vip = nextStarted();
        assertStarted(BabyVIPActivity.class, vip);
        assertTrue(vip.getBooleanExtra(IntentActivityUtil.BOOLEAN_PARAME, false));

        // For these entries only the target screen is compared; no extras are checked.
        int[] plain = {R.id.layout_student_setting, R.id.img_avatar, R.id.layout_student_add, R.id.layout_student_recipe,
                R.id.layout_student_fp};
        Class<?>[] plainScreens = {SettingActivity.class, ProfileActivity.class, AddBabyActivity.class,
                SchoolRecipeActivity.class, FPThemeListActivity.class};
        for (int i = 0; i < plain.length; i++) {
            tap(home.findViewById(plain[i]));
            assertEquals(plainScreens[i].getName(), nextStarted().getComponent().getClassName());
        }
        // Every started screen has been taken by now, so null here shows that no tap opened a
        // second screen.
        assertNull(nextStarted());
    }

    // ---- joining a class, adding a child, choosing the relation ----

    private static RecyclerView laidOut(Activity a, int id) {
        // A RecyclerView creates its row views only during layout. The list is measured at an
        // exact 1080 width and at most 4000 height and then laid out. Without this, getChildCount
        // is 0 and row() finds nothing. Rows lying below 4000 pixels would not exist.
        RecyclerView list = (RecyclerView) a.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static View row(RecyclerView list, int id, String text) {
        // Only rows that are already laid out are scanned, so call laidOut first. A null text
        // matches the first row that has the view at all; otherwise the view's text must match
        // exactly. When nothing matches, an AssertionError naming the text is thrown.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && (text == null || text.equals(((TextView) v).getText().toString()))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void joinAClassByItsCodeAndPickTheChild() {
        // One child followed by another parent and one followed by nobody. The parent logged in
        // afterwards is a new one with no children.
        State.SchoolClass c = newClass("0");
        State.Student followed = child("六三", c, parent("13800060021"), State.REL_MOTHER);
        State.Student unfollowed = child("六四", c, null, 0);
        StandIn.login("13800060022");

        // no child yet: Home sends the parent to add one
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent add = nextStarted();
        assertStarted(AddBabyActivity.class, add);
        AddBabyActivity screen = Robolectric.buildActivity(AddBabyActivity.class, add).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_relogin).getVisibility());
        ((EditText) screen.findViewById(R.id.et_invite_code)).setText(c.code);
        tap(screen.findViewById(R.id.img_invite_enter));
        Intent select = nextStarted();
        assertStarted(SelectBabyActivity.class, select);
        assertEquals(c.code, select.getStringExtra(IntentActivityUtil.STRING_PARAM));

        final SelectBabyActivity list = Robolectric.buildActivity(SelectBabyActivity.class, select).setup().get();
        // The class is loaded asynchronously, and the adapter being set marks the load as done.
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return ((RecyclerView) list.findViewById(R.id.baby_recyview)).getAdapter() != null;
            }
        }));
        assertEquals(c.name, text(list, R.id.tv_class_name));
        assertTrue(text(list, R.id.tv_teacher_name).contains("王芳"));
        RecyclerView rows = laidOut(list, R.id.baby_recyview);
        // Three items for two children; the extra item is the add-a-child row, found below by its
        // tv_add_baby view with a null text.
        assertEquals(3, rows.getAdapter().getItemCount());

        View mother = row(rows, R.id.tv_name, "六三");
        // A child followed by a mother has img_mom activated. Clicking a followed child leads to
        // the relation choice, while an unfollowed child leads to the profile form.
        assertTrue(mother.findViewById(R.id.img_mom).isActivated());
        mother.findViewById(R.id.layout_container).performClick();
        Intent relation = nextStarted();
        assertStarted(SelectBabyRelationActivity.class, relation);
        assertEquals(followed.id, relation.getIntExtra(IntentActivityUtil.INT_PARAME, 0));

        row(rows, R.id.tv_name, "六四").findViewById(R.id.layout_container).performClick();
        Intent profile = nextStarted();
        assertStarted(AddBabyProfileActivity.class, profile);
        assertEquals(unfollowed.id, profile.getIntExtra(IntentActivityUtil.INT_PARAME, 0));

        row(rows, R.id.tv_add_baby, null).findViewById(R.id.tv_add_baby).performClick();
        Intent addNew = nextStarted();
        assertStarted(AddNewBabyActivity.class, addNew);
        // The add row passes the class id, so the new child is created in this class.
        assertEquals(c.id, addNew.getIntExtra(IntentActivityUtil.INT_PARAME, 0));
    }

    /** Writes a small real PNG where the camera or the crop puts the picture. */
    private static void writePicture(Uri where) throws IOException {
        // The EXTRA_OUTPUT Uri is used as a file path. Its directories are created first so that
        // ImageIO can write there.
        File file = new File(where.getPath());
        file.getParentFile().mkdirs();
        // A 24 by 24 image with one pixel set, written as PNG, which is enough for the screen to
        // decode a real file.
        BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        img.setRGB(2, 2, 0x00ff00);
        ImageIO.write(img, "png", file);
    }

    /** The avatar through the picture-source menu: camera, then crop, each answered as the system would. */
    private static void takeAvatar(Activity screen, int cameraButton) throws IOException {
        // The camera button opens the picture-source popup, and the camera entry in it starts the
        // capture for result.
        tap(screen.findViewById(cameraButton));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.team_icon_camera).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The file is written before RESULT_OK is delivered, so the screen finds a picture when it
        // handles the result. The crop request exists only after the camera result, so the two
        // steps cannot be swapped.
        writePicture((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        writePicture((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        // Takes every leftover started intent, so later nextStarted calls in the test see only
        // screens opened after the avatar.
        while (nextStarted() != null) {
            // the camera and the crop also stand in the application's list of started screens
        }
    }

    @Test
    public void addANewChildThenFillATeacherAddedChildsProfile() throws Exception {
        State.SchoolClass c = newClass("0");
        State.Student listed = child("六六", c, null, 0);
        StandIn.login("13800060031");

        // The class id is passed the same way the add row does.
        AddNewBabyActivity add = Robolectric.buildActivity(AddNewBabyActivity.class,
                new Intent().putExtra(IntentActivityUtil.INT_PARAME, c.id)).setup().get();
        takeAvatar(add, R.id.img_camera);
        ((EditText) add.findViewById(R.id.et_baby_name)).setText("六五");
        ((RadioButton) add.findViewById(R.id.radio_female)).setChecked(true);
        // With avatar, name and sex set, the add button stays disabled until a birthday is chosen.
        assertFalse(add.findViewById(R.id.tv_add_baby).isEnabled());
        tap(add.findViewById(R.id.tv_birth));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (2021, 4, 20) is stored as "2021-05-20".
        picker.updateDate(2021, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so that the date change can enable the add button.
        StandIn.idleFor(0);
        assertTrue(add.findViewById(R.id.tv_add_baby).isEnabled());
        tap(add.findViewById(R.id.tv_add_baby));
        Intent relation = StandIn.started(0);
        assertStarted(SelectBabyRelationActivity.class, relation);
        // The new child's id comes back in the relation intent, and its stored fields are read
        // from state. Female is stored as sex 0, and photo is set by the avatar upload.
        State.Student added = state.student(relation.getIntExtra(IntentActivityUtil.INT_PARAME, 0));
        assertEquals("六五", added.name);
        assertEquals(c.id, added.class_id);
        assertEquals(0, added.sex);
        assertEquals("2021-05-20", added.birthday);
        assertNotNull(added.photo);

        // a child the teacher listed: its profile is loaded, only the sex is changed
        final AddBabyProfileActivity profile = Robolectric.buildActivity(AddBabyProfileActivity.class,
                new Intent().putExtra(IntentActivityUtil.INT_PARAME, listed.id)).setup().get();
        // The listed child's profile loads asynchronously; the name appearing marks the load as
        // done.
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return text(profile, R.id.tv_name).equals("六六");
            }
        }));
        assertEquals("2014.03.08", text(profile, R.id.tv_birth));
        ((RadioButton) profile.findViewById(R.id.radio_male)).setChecked(true);
        tap(profile.findViewById(R.id.tv_save));
        relation = StandIn.started(0);
        assertStarted(SelectBabyRelationActivity.class, relation);
        assertEquals(listed.id, relation.getIntExtra(IntentActivityUtil.INT_PARAME, 0));
        // Choosing male stores sex 1, and the shown dotted birthday is saved back in dashed form.
        assertEquals(1, listed.sex);
        assertEquals("2014-03-08", listed.birthday);
    }

    @Test
    public void chooseTheRelationThenTheChildShowsOnHome() {
        State.SchoolClass c = newClass("0");
        // The father already follows the child and another parent logs in. The AddBabyActivity is
        // built first so the test can check that saving closes it too.
        State.Parent father = parent("13800060041");
        father.name = "六爸";
        State.Student s = child("六七", c, father, State.REL_FATHER);
        StandIn.login("13800060042");
        AddBabyActivity addScreen = Robolectric.buildActivity(AddBabyActivity.class).setup().get();

        final SelectBabyRelationActivity screen = Robolectric.buildActivity(SelectBabyRelationActivity.class,
                new Intent().putExtra(IntentActivityUtil.INT_PARAME, s.id)).setup().get();
        // The relatives section becomes visible once the child's current relations are loaded, and
        // the father's card then shows his name.
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return screen.findViewById(R.id.layout_relations_has).getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("六七", text(screen, R.id.tv_name));
        View dad = screen.findViewById(R.id.layout_rel_dad);
        assertEquals("六爸", ((TextView) dad.findViewById(R.id.tv_rel_name)).getText().toString());
        // Save stays disabled until a relation card is clicked.
        assertFalse(screen.findViewById(R.id.tv_save).isEnabled());
        screen.findViewById(R.id.layout_rel_mom).findViewById(R.id.layout_rel_container).performClick();
        assertTrue(screen.findViewById(R.id.tv_save).isEnabled());
        tap(screen.findViewById(R.id.tv_save));

        // Saving opens Home with an int extra of 10, stores REL_MOTHER for the new parent, and
        // finishes both the relation screen and the earlier AddBabyActivity.
        Intent home = StandIn.started(0);
        assertStarted(MainActivity.class, home);
        assertEquals(10, home.getIntExtra(IntentActivityUtil.INT_PARAME, 0));
        assertEquals(State.REL_MOTHER, state.relation(state.parentByPhone("13800060042"), s).type);
        assertTrue(screen.isFinishing());
        assertTrue(addScreen.isFinishing());

        // A Home built from that intent shows the child once loaded, and the shared user info then
        // holds exactly this one child.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return text(main, R.id.tv_student_name).equals("六七");
            }
        }));
        assertEquals(1, CommonData.mUserInfo.student.size());
    }

    // ---- the child's detail, editing, the flower rank ----

    /** Taps the child's card on Home (its avatar), which opens the child's detail. */
    private static Intent tapCard(MainActivity home, int studentId) {
        // Page order is not checked, so each attached page is clicked and the detail intent's id
        // is compared. Every click must start BabyDetailActivity or assertStarted fails. Only
        // pages the pager currently holds as children are tried.
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_childs);
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent started = nextStarted();
            assertStarted(BabyDetailActivity.class, started);
            if (started.getIntExtra(IntentActivityUtil.INT_PARAME, 0) == studentId) {
                return started;
            }
        }
        throw new AssertionError("no card of child " + studentId);
    }

    private static BabyDetailActivity detail(Intent intent, final String name) {
        // The detail loads asynchronously; the child's name appearing marks it as filled.
        final BabyDetailActivity screen = Robolectric.buildActivity(BabyDetailActivity.class, intent).setup().get();
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return text(screen, R.id.tv_name).equals(name);
            }
        }));
        return screen;
    }

    private static PopupWindow shownPopup() {
        // Returns the application's latest popup and fails unless it is showing.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        assertTrue(pop.isShowing());
        return pop;
    }

    @Test
    public void childDetailShowsProfileRelativesClassAndTheInviteCard() {
        State.SchoolClass c = newClass("0");
        State.Parent p = parent("13800060051");
        p.name = "六妈";
        State.Student s = child("六八", c, p, State.REL_MOTHER);
        StandIn.login("13800060051");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        BabyDetailActivity screen = detail(tapCard(home, s.id), "六八");
        // The birthday is shown in the year-month-day form, and the mother's card shows the
        // parent's name and phone.
        assertEquals("2014年03月08日", text(screen, R.id.tv_birth));
        View mom = screen.findViewById(R.id.layout_rel_mom);
        assertEquals("六妈", ((TextView) mom.findViewById(R.id.tv_rel_name)).getText().toString());
        assertEquals("13800060051", ((TextView) mom.findViewById(R.id.tv_rel_phone)).getText().toString());
        assertTrue(text(screen, R.id.tv_baby_class_info).contains(c.name));
        assertTrue(text(screen, R.id.tv_baby_class_info).contains("向日葵幼儿园"));
        // The join-class form is hidden for a child who already has a class.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_join_class).getVisibility());

        tap(screen.findViewById(R.id.tv_baby_attendance));
        assertStarted(BabyAttendanceActivity.class, nextStarted());

        // invite a relative: the empty father card offers the share sheet
        View dadInvite = screen.findViewById(R.id.layout_rel_dad).findViewById(R.id.tv_no_join);
        assertEquals(View.VISIBLE, dadInvite.getVisibility());
        dadInvite.performClick();
        shownPopup().dismiss();

        tap(screen.findViewById(R.id.layout_qrcode));
        Intent card = nextStarted();
        assertStarted(ClassInviteCodeActivity.class, card);
        ClassInviteCodeActivity invite = Robolectric.buildActivity(ClassInviteCodeActivity.class, card).setup().get();
        assertEquals(c.code, text(invite, R.id.tv_invite_code));
        assertEquals(c.name, text(invite, R.id.tv_class_name));
        assertEquals("向日葵幼儿园", text(invite, R.id.tv_school_name));

        // A package is installed in the shadow package manager before the share option is tapped.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        tap(invite.findViewById(R.id.tv_invite_other));
        shownPopup().getContentView().findViewById(R.id.layout_share_wx).performClick();
        // The share is checked through log lines under the WXAPI tag. Any single line containing
        // the invite-code text is enough, which is why the flag is ORed.
        boolean shared = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WXAPI")) {
            shared |= item.msg.contains("邀请码：" + c.code);
        }
        assertTrue(shared);
    }

    @Test
    public void editTheChildTheScreenWasOpenedForThenUnfollowIt() {
        State.SchoolClass c = newClass("0");
        State.Parent p = parent("13800060071");
        State.Student current = child("七一", c, p, State.REL_MOTHER);
        State.Student other = child("七二", c, p, State.REL_MOTHER);
        StandIn.login("13800060071");
        // The controller is kept so Home can be paused and resumed after the unfollow.
        ActivityController<MainActivity> homeRun = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity home = homeRun.get();
        // Home's current child is the first one, while the detail below is opened for the other.
        // Edits must therefore follow the screen's child, not CommonData.
        assertEquals(current.id, CommonData.mCurStudent.getStudent_id());

        BabyDetailActivity screen = detail(tapCard(home, other.id), "七二");
        tap(screen.findViewById(R.id.img_edit));
        // The editor is started for result. After an asynchronous save it finishes with RESULT_OK.
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        assertStarted(ChgBabyProfileActivity.class, edit.intent);
        final ChgBabyProfileActivity change = Robolectric.buildActivity(ChgBabyProfileActivity.class, edit.intent).setup().get();
        assertEquals("2014.03.08", text(change, R.id.tv_birth));
        ((RadioButton) change.findViewById(R.id.radio_male)).setChecked(true);
        tap(change.findViewById(R.id.tv_save));
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return change.isFinishing();
            }
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // Only the opened child changed: male is stored as 1, the birthday is kept, and the
        // current child's sex stays 0.
        assertEquals(1, other.sex);
        assertEquals("2014-03-08", other.birthday);
        assertEquals(0, current.sex);

        // A second editor from the same intent, this time used to unfollow. The confirm dialog
        // names the child.
        final ChgBabyProfileActivity unfollow = Robolectric.buildActivity(ChgBabyProfileActivity.class, edit.intent).setup().get();
        tap(unfollow.findViewById(R.id.tv_unfocus_baby));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定不再关注七二吗？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return unfollow.isFinishing();
            }
        }));
        // Confirming removes only this parent's relation to the opened child. CommonData's list
        // shrinks to the remaining child, and the detail screen is finished as well.
        assertNull(state.relation(p, other));
        assertNotNull(state.relation(p, current));
        assertEquals(1, CommonData.mUserInfo.student.size());
        assertEquals(current.id, CommonData.mUserInfo.student.get(0).getStudent_id());
        assertTrue(screen.isFinishing());

        // Pausing and resuming makes Home reload, so the pager drops to one page.
        homeRun.pause().resume();
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return ((ViewPager) home.findViewById(R.id.vp_childs)).getAdapter().getCount() == 1;
            }
        }));
        assertEquals("七一", text(home, R.id.tv_student_name));
    }

    private static int rankIcon(View row) {
        // Shadows record the resource id a drawable was made from, so rank icons are compared by
        // resource.
        return shadowOf(((ImageView) row.findViewById(R.id.img_rank)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void flowerRankSharesTiedRanksAndAnEmptyClassShowsNoRows() {
        State.SchoolClass c = newClass("0");
        State.Parent p = parent("13800060081");
        // The awards are 9, 5, 5 and 2, plus one child with none. Four rows show, so the child
        // without an award is left out.
        State.Student mine = child("八一", c, p, State.REL_MOTHER);
        mine.award = 5;
        child("八二", c, null, 0).award = 9;
        child("八三", c, null, 0).award = 5;
        child("八四", c, null, 0).award = 2;
        child("八五", c, null, 0);
        StandIn.login("13800060081");
        // Home is built first; the rank screen gets no intent and shows the logged-in parent's
        // child in its header along with that child's count of 5.
        Robolectric.buildActivity(MainActivity.class).setup();

        final BabyFlowerRankActivity rank = Robolectric.buildActivity(BabyFlowerRankActivity.class).setup().get();
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return ((RecyclerView) rank.findViewById(R.id.recycler_rank)).getAdapter() != null;
            }
        }));
        assertEquals("八一", text(rank, R.id.tv_baby_name));
        assertTrue(text(rank, R.id.tv_flower_name).contains("5"));
        RecyclerView rows = laidOut(rank, R.id.recycler_rank);
        assertEquals(4, rows.getAdapter().getItemCount());
        // The two children with 5 share the second icon. The child with 2 therefore gets rank 4
        // with no icon, because rank 3 is skipped after the tie.
        assertEquals(R.drawable.flower_1st, rankIcon(row(rows, R.id.tv_student_name, "八二")));
        assertEquals(R.drawable.flower_2nd, rankIcon(row(rows, R.id.tv_student_name, "八一")));
        assertEquals(R.drawable.flower_2nd, rankIcon(row(rows, R.id.tv_student_name, "八三")));
        View fourth = row(rows, R.id.tv_student_name, "八四");
        assertEquals(View.GONE, fourth.findViewById(R.id.img_rank).getVisibility());
        assertEquals("4", ((TextView) fourth.findViewById(R.id.tv_rank)).getText().toString());

        // a class where no child has a flower yet
        State.SchoolClass empty = newClass("0");
        child("八六", empty, parent("13800060082"), State.REL_MOTHER);
        StandIn.login("13800060082");
        Robolectric.buildActivity(MainActivity.class).setup();
        final BabyFlowerRankActivity none = Robolectric.buildActivity(BabyFlowerRankActivity.class).setup().get();
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return ((RecyclerView) none.findViewById(R.id.recycler_rank)).getAdapter() != null;
            }
        }));
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.recycler_rank)).getAdapter().getItemCount());
        assertFalse(none.isFinishing());
    }

    // ---- the rules these jobs rest on ----

    @Test
    public void entriesNeedAClassOrVipAndHomeworkAnOpenClass() {
        State.Parent p = parent("13800060091");
        // The first child has no class, and the second is in a class whose homework_visible is 0.
        State.Student none = child("九一", null, p, State.REL_MOTHER);
        State.SchoolClass closed = newClass("0");
        closed.homework_visible = 0;
        child("九二", closed, p, State.REL_MOTHER);
        StandIn.login("13800060091");
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        int[] needClass = {R.id.layout_student_photo, R.id.layout_student_notice, R.id.layout_student_work,
                R.id.layout_student_pay, R.id.layout_student_recipe, R.id.layout_student_poet, R.id.layout_student_story};
        for (int entry : needClass) {
            // Clearing the toast before each tap ties the toast check to that entry. These toasts
            // appear without waiting, and no screen starts.
            ShadowToast.reset();
            tap(home.findViewById(entry));
            assertEquals("宝贝还没有加入班级", ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted());
        }

        // VIP is set in state and Home is refreshed. The wait ends once the current child is VIP,
        // after which the poems entry opens without a class.
        none.is_vip = 1;
        StandIn.pullToRefresh(home.findViewById(R.id.swipe_layout));
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return CommonData.mCurStudent.getIs_vip() == 1;
            }
        }));
        tap(home.findViewById(R.id.layout_student_poet));
        assertStarted(PoetActivity.class, nextStarted());

        ((ViewPager) home.findViewById(R.id.vp_childs)).setCurrentItem(1);
        assertEquals("九二", text(home, R.id.tv_student_name));
        ShadowToast.reset();
        tap(home.findViewById(R.id.layout_student_work));
        // The homework refusal comes after an asynchronous check, unlike the no-class toasts,
        // hence the wait.
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        }));
        assertEquals("本班暂未开放作业", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void aPromotionShowsUntilItIsRead() {
        // The promotion is seeded before Home is built so the first load can show it.
        JsonObject ad = new JsonObject();
        ad.addProperty("id", "J6AD1");
        ad.addProperty("img_url", "http://pics2.example/seed/ad_1.png");
        ad.addProperty("web_url", "http://pics2.example/ad_1.html");
        ad.addProperty("button_name", "去看看");
        ad.addProperty("des_android", "新课上线");
        state.area("promotion").add(ad);
        child("十一", newClass("0"), parent("13800060121"), State.REL_MOTHER);
        StandIn.login("13800060121");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the promotion appear. Its button is looked up from the decor view because it is not
        // found through the activity's content.
        StandIn.idleFor(1000);
        TextView open = (TextView) home.getWindow().getDecorView().findViewById(R.id.tv_ad_browser);
        assertEquals("去看看", open.getText().toString());
        // Opening the promotion starts an intent whose data is the ad's web_url, and the ad's id
        // is stored under ADS_READ.
        open.performClick();
        Intent browser = nextStarted();
        assertEquals("http://pics2.example/ad_1.html", browser.getDataString());
        assertEquals("J6AD1", SPUtil.getInstance().getValue(AdManager.ADS_READ, ""));

        StandIn.login("13800060121");
        // A new Home for the same login shows no promotion, because its id is already stored as
        // read.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.idleFor(1000);
        assertNull(again.getWindow().getDecorView().findViewById(R.id.tv_ad_browser));
    }

    @Test
    public void anUnknownCodeShowsTheServersMessageAndAnEmptyOneIsRefused() {
        StandIn.login("13800060101");
        AddBabyActivity add = Robolectric.buildActivity(AddBabyActivity.class).setup().get();
        EditText code = (EditText) add.findViewById(R.id.et_invite_code);
        // The enter button stays disabled when the code is empty and when it holds only spaces.
        assertFalse(add.findViewById(R.id.img_invite_enter).isEnabled());
        code.setText("   ");
        assertFalse(add.findViewById(R.id.img_invite_enter).isEnabled());
        code.setText("NOPE00");
        tap(add.findViewById(R.id.img_invite_enter));
        // An unknown code still opens SelectBabyActivity. That screen shows the server's message
        // as a toast and finishes itself.
        final SelectBabyActivity select = Robolectric.buildActivity(SelectBabyActivity.class, nextStarted()).setup().get();
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return select.isFinishing();
            }
        }));
        assertEquals("邀请码无效，请核对后重新输入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void relationMustFitTheParentAndAFreeSlot() {
        State.SchoolClass c = newClass("0");
        State.Student s = child("十二", c, null, 0);
        // The mother is created but not linked yet, and another parent logs in for the relation
        // screen.
        State.Parent mother = parent("13800060131");
        StandIn.login("13800060132");
        final SelectBabyRelationActivity screen = Robolectric.buildActivity(SelectBabyRelationActivity.class,
                new Intent().putExtra(IntentActivityUtil.INT_PARAME, s.id)).setup().get();
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                // The child has no relatives, so the no-relations layout becomes visible when
                // loading ends.
                return screen.findViewById(R.id.layout_relations_none).getVisibility() == View.VISIBLE;
            }
        }));
        // The camera button opens the picture-source popup, which is only checked and dismissed.
        tap(screen.findViewById(R.id.img_camera));
        shownPopup().dismiss();

        ((RadioButton) screen.findViewById(R.id.radio_no_dad)).setChecked(true);
        tap(screen.findViewById(R.id.tv_save));
        // This relation is refused with a toast checked without waiting.
        assertEquals("请选择正确的关系", ShadowToast.getTextOfLatestToast());

        // meanwhile another mother follows the child
        State.Relation taken = new State.Relation();
        taken.student_id = s.id;
        taken.parent_id = mother.id;
        taken.type = State.REL_MOTHER;
        state.relations.add(taken);
        ((RadioButton) screen.findViewById(R.id.radio_no_mom)).setChecked(true);
        tap(screen.findViewById(R.id.tv_save));
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return "该宝宝已有妈妈关注".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // After the refusal the screen stays open and the child still has only the one relation.
        assertFalse(screen.isFinishing());
        assertEquals(1, state.relationsOf(s).size());
    }

    @Test
    public void aChildWithoutAClassJoinsOneByItsCode() {
        State.SchoolClass c = newClass("0");
        State.Parent p = parent("13800060141");
        State.Student s = child("十三", null, p, State.REL_MOTHER);
        StandIn.login("13800060141");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final BabyDetailActivity screen = detail(tapCard(home, s.id), "十三");
        // For a child without a class, the detail shows the join form instead of the invite card.
        // Add stays disabled while the code is empty.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_join_class).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_qrcode).getVisibility());
        assertFalse(screen.findViewById(R.id.tv_add_class).isEnabled());

        ((EditText) screen.findViewById(R.id.et_class_code)).setText("NOPE01");
        tap(screen.findViewById(R.id.tv_add_class));
        // An unknown code gives a toast and leaves class_id at 0.
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return "班级邀请码无效".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertEquals(0, s.class_id);

        ((EditText) screen.findViewById(R.id.et_class_code)).setText(c.code);
        tap(screen.findViewById(R.id.tv_add_class));
        // A valid code sets the child's class. The invite card appears, the join form hides, and
        // the toast names the class.
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return screen.findViewById(R.id.layout_qrcode).getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("已加入" + c.name, ShadowToast.getTextOfLatestToast());
        assertEquals(c.id, s.class_id);
        assertEquals(View.GONE, screen.findViewById(R.id.layout_join_class).getVisibility());
    }
}

// Stand-in backend for tests and local runs, not the real server: a child's leave (attendance)
// calls. Each class has yearly term dates (seed key "terms": "MM-dd" start and end); the current
// term is the one holding today, or the last one that ended. Leaves are kept under "attendance";
// seed leaves give their day relative to the server's start ("day"), moved off weekends.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stubserver.StandInServer.Fail;
import stubserver.StandInServer.Reply;
import stubserver.StandInServer.Req;
import stubserver.State.Parent;
import stubserver.State.Student;

public class AttendanceApi {

    /** Leave reasons as the app sends them: 1 personal, 2 sick; -1 takes the leave back. */
    static final int LEAVE_PERSONAL = 1;
    static final int LEAVE_SICK = 2;
    static final int LEAVE_CANCEL = -1;
    /** Who asked for the leave: 1 a parent (2 the teacher, in the seed). */
    static final int BY_PARENT = 1;

    private State mState;

    public void register(StandInServer server) {
        mState = server.state();
        Calendar today = ContentApi.today();
        for (JsonElement e : mState.area("attendance")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("day")) {
                Calendar day = ContentApi.addDays(today, o.remove("day").getAsInt());
                while (weekend(day)) {
                    day = ContentApi.addDays(day, -1);
                }
                o.addProperty("absence_date", ContentApi.formatDate(day));
                o.addProperty("add_time", State.formatTime(day.getTimeInMillis() / 1000 - 3600 * 3));
            }
        }

        // leaveForMonthStudent(map: token, class_id, student_id, month "yyyy-MM"): the class's
        // term and the child's leaves of that month
        server.route("PstudentAbsence/reason", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Student s = childInClass(req);
                String month = req.str("month");
                if (month == null || !month.matches("\\d{4}-\\d{2}") || ContentApi.parseDate(month + "-01") == null) {
                    throw new Fail(422, "月份不正确");
                }
                Calendar[] term = currentTerm(s.class_id);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject o : leavesOf(s.id)) {
                    if (o.get("absence_date").getAsString().startsWith(month + "-")) {
                        list.add(o);
                    }
                }
                Collections.sort(list, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("absence_date").getAsString().compareTo(b.get("absence_date").getAsString());
                    }
                });
                JsonArray items = new JsonArray();
                for (JsonObject o : list) {
                    items.add(absenceInfo(o));
                }
                JsonObject out = new JsonObject();
                out.addProperty("start_date", ContentApi.formatDate(term[0]));
                out.addProperty("end_date", ContentApi.formatDate(term[1]));
                out.add("list", items);
                return out;
            }
        });

        // leaveForSingleStudent(map: token, class_id, student_id, type, date "yyyy-MM-dd"): ask
        // for leave (1 personal, 2 sick), change its reason, or take it back (-1: data null) on a
        // school day of the term that has not passed. A refusal carries the day's leave, if any.
        server.route("PstudentAbsence/leave", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                Student s = childInClass(req);
                Calendar day = ContentApi.parseDate(req.str("date"));
                if (day == null) {
                    throw new Fail(422, "日期不正确");
                }
                int type = req.num("type", 0);
                if (type != LEAVE_PERSONAL && type != LEAVE_SICK && type != LEAVE_CANCEL) {
                    throw new Fail(422, "请选择请假原因");
                }
                String date = ContentApi.formatDate(day);
                JsonObject existing = null;
                for (JsonObject o : leavesOf(s.id)) {
                    if (o.get("absence_date").getAsString().equals(date)) {
                        existing = o;
                    }
                }
                Object held = existing == null ? null : absenceInfo(existing);
                if (day.before(ContentApi.today())) {
                    throw new Fail(422, "不能修改已过去日期的请假").withData(held);
                }
                Calendar[] term = currentTerm(s.class_id);
                if (day.before(term[0]) || day.after(term[1])) {
                    throw new Fail(422, "该日期不在本学期内").withData(held);
                }
                if (weekend(day)) {
                    throw new Fail(422, "周末不用请假").withData(held);
                }
                if (type == LEAVE_CANCEL) {
                    if (existing == null) {
                        throw new Fail(404, "当天没有请假");
                    }
                    mState.area("attendance").remove(existing);
                    return Reply.ok(null, "已取消请假");
                }
                if (existing != null && existing.get("type").getAsInt() == type) {
                    throw new Fail(409, "当天已经请过该假").withData(held);
                }
                String msg = existing == null ? "请假成功" : "请假原因已修改";
                if (existing == null) {
                    JsonArray all = mState.area("attendance");
                    existing = new JsonObject();
                    existing.addProperty("id", mState.nextId(all));
                    existing.addProperty("student_id", s.id);
                    existing.addProperty("class_id", s.class_id);
                    existing.addProperty("absence_date", date);
                    existing.addProperty("remark", "");
                    all.add(existing);
                }
                existing.addProperty("type", type);
                existing.addProperty("user_id", p.id);
                existing.addProperty("user_type", BY_PARENT);
                existing.addProperty("add_time", State.formatTime(State.now()));
                return Reply.ok(absenceInfo(existing), msg);
            }
        });
    }

    /** The parent's child of student_id, in the class of class_id. */
    private Student childInClass(Req req) throws Fail {
        Student s = ContentApi.boundStudent(mState, req.parent(), req.num("student_id", 0));
        if (s.class_id == 0 || s.class_id != req.num("class_id", 0)) {
            throw new Fail(403, "宝宝不在该班级");
        }
        return s;
    }

    /** The class's current term {first day, last day}; 404 when the class has no term dates. */
    private Calendar[] currentTerm(int classId) throws Fail {
        Calendar today = ContentApi.today();
        Calendar[] best = null;
        for (JsonElement e : mState.area("terms")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("class_id").getAsInt() != classId) {
                continue;
            }
            Calendar[] r = ContentApi.yearlyRange(t.get("start").getAsString(), t.get("end").getAsString(), today);
            if (r != null && (best == null || r[0].after(best[0]))) {
                best = r;
            }
        }
        if (best == null) {
            throw new Fail(404, "本班还没有设置学期");
        }
        return best;
    }

    private List<JsonObject> leavesOf(int studentId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : mState.area("attendance")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("student_id").getAsInt() == studentId) {
                l.add(o);
            }
        }
        return l;
    }

    /** BabyAbsenceInfo: the reason as type and as absence_reason_id (the app reads both). */
    private JsonObject absenceInfo(JsonObject o) {
        int type = o.get("type").getAsInt();
        JsonObject a = new JsonObject();
        a.addProperty("id", o.get("id").getAsInt());
        a.addProperty("student_id", o.get("student_id").getAsInt());
        a.addProperty("absence_date", o.get("absence_date").getAsString());
        a.addProperty("type", type);
        a.addProperty("absence_reason_id", type);
        a.addProperty("absence_reason_msg", type == LEAVE_SICK ? "病假" : "事假");
        a.addProperty("remark", ContentApi.str(o, "remark"));
        a.addProperty("user_id", o.has("user_id") ? o.get("user_id").getAsInt() : 0);
        a.addProperty("user_type", o.has("user_type") ? o.get("user_type").getAsInt() : BY_PARENT);
        a.addProperty("add_time", ContentApi.str(o, "add_time"));
        return a;
    }

    private static boolean weekend(Calendar day) {
        int d = day.get(Calendar.DAY_OF_WEEK);
        return d == Calendar.SATURDAY || d == Calendar.SUNDAY;
    }
}

// Stand-in backend for tests and local runs, not the real server: class notice calls. Teachers'
// notices are items of the "notices" area (class_id, teacher_id, content, add_time); parents' own
// notices to the class are items of "self_notices" (class_id, parent_id, student_id, parent_type,
// content, add_time). Ids are unique across both, so a delete can tell them apart.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer.Fail;
import stubserver.StandInServer.Reply;
import stubserver.StandInServer.Req;
import stubserver.State.Parent;
import stubserver.State.Relation;
import stubserver.State.Student;
import stubserver.State.Teacher;

public class NoticeApi {

    private State mState;

    public void register(StandInServer server) {
        mState = server.state();

        // getClassNotice(token, classid, page): the teachers' notices, newest first; reading clears
        // the unread notice count
        server.route("Pdyn/lists", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                int classId = req.num("classid", 0);
                TimelineApi.checkClass(mState, p, classId);
                JsonArray list = new JsonArray();
                for (JsonObject o : ContentApi.pageOf(itemsOfClass("notices", classId, 0), ContentApi.page(req))) {
                    list.add(noticeItem(o));
                }
                mState.markRead(p, "notices", classId);
                return list;
            }
        });

        // getSelfNotice(token, class_id, page): the parent's own notices to the class, newest first
        server.route("Pmessage/readme", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                int classId = req.num("class_id", 0);
                TimelineApi.checkClass(mState, p, classId);
                JsonArray list = new JsonArray();
                for (JsonObject o : ContentApi.pageOf(itemsOfClass("self_notices", classId, p.id), ContentApi.page(req))) {
                    list.add(noticeItem(o));
                }
                return list;
            }
        });

        // sendNotice(map: token, class_id, content, student_id, type): for a child of the parent in
        // the class; the relation comes from the binding
        server.route("Pmessage/create", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                int classId = req.num("class_id", 0);
                TimelineApi.checkClass(mState, p, classId);
                String content = req.str("content");
                if (content == null || content.length() == 0) {
                    throw new Fail(422, "通知内容不能为空");
                }
                int studentId = req.num("student_id", 0);
                Student child = null;
                for (Student s : mState.childrenOf(p)) {
                    if (child == null && s.class_id == classId && (studentId == 0 || s.id == studentId)) {
                        child = s;
                    }
                }
                if (child == null) {
                    throw new Fail(403, "该宝宝不是您在本班的宝宝");
                }
                JsonArray own = mState.area("self_notices");
                JsonObject o = new JsonObject();
                o.addProperty("id", nextNoticeId());
                o.addProperty("class_id", classId);
                o.addProperty("parent_id", p.id);
                o.addProperty("student_id", child.id);
                o.addProperty("parent_type", mState.relation(p, child).type);
                o.addProperty("content", content);
                o.addProperty("add_time", State.now());
                own.add(o);
                return Reply.ok(null, "通知已发送");
            }
        });

        // deleteNotice(token, id): only the parent's own notice; a teacher's stays
        server.route("Pmessage/delete", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                int id = req.num("id", 0);
                if (find("notices", id) != null) {
                    throw new Fail(403, "老师发布的通知不能删除");
                }
                JsonObject o = find("self_notices", id);
                if (o == null) {
                    throw new Fail(404, "通知不存在或已删除");
                }
                if (TimelineApi.intOf(o, "parent_id") != p.id) {
                    throw new Fail(403, "只能删除自己发布的通知");
                }
                mState.area("self_notices").remove(o);
                return Reply.ok(null, "删除成功");
            }
        });
    }

    /** Items of the area for the class (and by the parent, when parentId != 0), newest first. */
    private List<JsonObject> itemsOfClass(String area, int classId, int parentId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : mState.area(area)) {
            JsonObject o = e.getAsJsonObject();
            if (TimelineApi.intOf(o, "class_id") == classId
                    && (parentId == 0 || TimelineApi.intOf(o, "parent_id") == parentId)) {
                l.add(o);
            }
        }
        TimelineApi.sortNewestFirst(l);
        return l;
    }

    private JsonObject find(String area, int id) {
        for (JsonElement e : mState.area(area)) {
            if (TimelineApi.intOf(e.getAsJsonObject(), "id") == id && id != 0) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private int nextNoticeId() {
        return Math.max(mState.nextId(mState.area("notices")), mState.nextId(mState.area("self_notices")));
    }

    /** ClassNoticeItem: the teacher's side or the parent's side filled in. */
    private JsonObject noticeItem(JsonObject o) {
        int classId = TimelineApi.intOf(o, "class_id");
        JsonObject n = new JsonObject();
        n.addProperty("id", TimelineApi.intOf(o, "id"));
        n.addProperty("class_id", classId);
        n.addProperty("content", TimelineApi.strOf(o, "content"));
        n.addProperty("add_time", State.timeOf(o));
        Teacher t = mState.teacher(TimelineApi.intOf(o, "teacher_id"));
        if (t != null) {
            n.addProperty("teacher_id", t.id);
            n.addProperty("teacher_name", t.name);
            n.addProperty("teacher_photo", t.photo);
        }
        Parent p = mState.parentById(TimelineApi.intOf(o, "parent_id"));
        Student s = mState.student(TimelineApi.intOf(o, "student_id"));
        if (p != null) {
            Relation r = s == null ? null : mState.relation(p, s);
            n.addProperty("parent_id", p.id);
            n.addProperty("parent_name", TimelineApi.parentName(mState, p, classId));
            n.addProperty("parent_photo", p.photo);
            n.addProperty("parent_type", r != null ? r.type : TimelineApi.intOf(o, "parent_type"));
        }
        if (s != null) {
            n.addProperty("student_id", s.id);
            n.addProperty("student_name", s.name);
        }
        return n;
    }
}

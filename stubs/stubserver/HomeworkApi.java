// Stand-in backend for tests and local runs, not the real server: homework calls. Class homework
// is an item of "homework", special-class homework of "special_homework" (class_id, date, title,
// tags "a,b", detail_title, content, guide_title, guide, picurl, videourl, add_time; special ones
// also category_name, lesson_name and work_id, the md5 id). Submissions are items of
// "homework_comments" (special 0/1, class_work_id, class_id, student_id, parent_id, content,
// photos, add_time). A child's first submission to a homework earns one red flower.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer.Fail;
import stubserver.StandInServer.Reply;
import stubserver.StandInServer.Req;
import stubserver.State.Parent;
import stubserver.State.SchoolClass;
import stubserver.State.Student;

public class HomeworkApi {

    /** As the app's BaseData.MAX_POST_HOMEWORK_PICS. */
    static final int MAX_PICS = 3;

    private State mState;

    public void register(StandInServer server) {
        mState = server.state();

        // getClassHomework(map: token, classid, page): newest first; reading clears the unread count
        server.route("Pwork/lists", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                return workList(req.parent(), req.num("classid", 0), ContentApi.page(req), false);
            }
        });

        // fetchSPWorkList(map: token, class_id, page) -> RspSpWorkList {list}
        server.route("PfeaturedCoursesWork/history", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                JsonObject o = new JsonObject();
                o.add("list", workList(req.parent(), req.num("class_id", 0), ContentApi.page(req), true));
                return o;
            }
        });

        // getStudentWorkList(token, wid, class_id): the class's submissions, newest first
        server.route("PworkComment/read", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                JsonObject hw = homework("homework", req.num("wid", 0));
                TimelineApi.checkClass(mState, p, TimelineApi.intOf(hw, "class_id"));
                return submissionList(p, hw, false);
            }
        });

        // getStudentSpecialWorkList(token, md5_id, class_id)
        server.route("PfeaturedCoursesWorkComment/read", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                int classId = req.num("class_id", 0);
                JsonObject hw = null;
                for (JsonElement e : mState.area("special_homework")) {
                    JsonObject o = e.getAsJsonObject();
                    if (workId(o).equals(req.str("md5_id"))
                            && (hw == null || TimelineApi.intOf(o, "class_id") == classId)) {
                        hw = o;
                    }
                }
                if (hw == null) {
                    throw new Fail(404, "作业不存在");
                }
                TimelineApi.checkClass(mState, p, TimelineApi.intOf(hw, "class_id"));
                return submissionList(p, hw, true);
            }
        });

        // uploadHomework(map: token, cid, wid, sid, content, photo_url = JSON array of uploaded URLs)
        // -> 1 when the child earned a red flower, else 0
        server.route("PworkComment/create", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                return submit(req, false);
            }
        });

        server.route("PfeaturedCoursesWorkComment/create", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                return submit(req, true);
            }
        });

        // deleteHomework(token, id, class_work_id): only your own submission
        server.route("PworkComment/delete", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                return delete(req, false);
            }
        });

        server.route("PfeaturedCoursesWorkComment/delete", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                return delete(req, true);
            }
        });
    }

    private JsonArray workList(Parent p, int classId, int page, boolean special) throws Fail {
        TimelineApi.checkClass(mState, p, classId);
        SchoolClass c = mState.schoolClass(classId);
        if (c.homework_visible != 1) {
            throw new Fail(403, "本班暂未开放作业");
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : mState.area(special ? "special_homework" : "homework")) {
            if (TimelineApi.intOf(e.getAsJsonObject(), "class_id") == classId) {
                items.add(e.getAsJsonObject());
            }
        }
        TimelineApi.sortNewestFirst(items);
        JsonArray list = new JsonArray();
        for (JsonObject hw : ContentApi.pageOf(items, page)) {
            list.add(workItem(hw, special));
        }
        mState.markRead(p, "homework", classId);
        return list;
    }

    private JsonObject homework(String area, int id) throws Fail {
        for (JsonElement e : mState.area(area)) {
            if (TimelineApi.intOf(e.getAsJsonObject(), "id") == id && id != 0) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(404, "作业不存在");
    }

    /** ClassWorkPojo: description parts 0 title, 1 tags, 2 class detail, 3 guide; picture and video. */
    private JsonObject workItem(JsonObject hw, boolean special) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(TimelineApi.intOf(hw, "id")));
        o.addProperty("work_id", special ? workId(hw) : String.valueOf(TimelineApi.intOf(hw, "id")));
        String date = TimelineApi.strOf(hw, "date");
        o.addProperty("date", date != null ? date : State.formatTime(State.timeOf(hw)).substring(0, 10));
        List<Integer> children = new ArrayList<>();
        for (JsonObject sub : submissions(hw, special)) {
            if (!children.contains(TimelineApi.intOf(sub, "student_id"))) {
                children.add(TimelineApi.intOf(sub, "student_id"));
            }
        }
        o.addProperty("total", children.size());
        if (special) {
            o.addProperty("category_name", TimelineApi.strOf(hw, "category_name"));
            o.addProperty("lessonName", TimelineApi.strOf(hw, "lesson_name"));
        }
        JsonArray parts = new JsonArray();
        parts.add(part("主题", TimelineApi.strOf(hw, "title")));
        parts.add(part("标签", TimelineApi.strOf(hw, "tags")));
        parts.add(part(orElse(TimelineApi.strOf(hw, "detail_title"), "活动内容"), TimelineApi.strOf(hw, "content")));
        parts.add(part(orElse(TimelineApi.strOf(hw, "guide_title"), "家长指导"), TimelineApi.strOf(hw, "guide")));
        o.add("homeworkdescription", parts);
        JsonObject media = new JsonObject();
        media.addProperty("picurl", TimelineApi.strOf(hw, "picurl"));
        media.addProperty("videourl", TimelineApi.strOf(hw, "videourl"));
        o.add("homeworkcontent", media);
        return o;
    }

    private static JsonObject part(String title, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("content", content == null ? "" : content);
        return o;
    }

    private static String orElse(String s, String def) {
        return s == null || s.length() == 0 ? def : s;
    }

    /** The md5 id of a special homework (its work_id, else made from its id). */
    private static String workId(JsonObject hw) {
        String id = TimelineApi.strOf(hw, "work_id");
        if (id != null && id.length() > 0) {
            return id;
        }
        try {
            return State.hex(MessageDigest.getInstance("MD5").digest(
                    StandInServer.bytes("special_homework/" + TimelineApi.intOf(hw, "id"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The homework's submissions, newest first. */
    private List<JsonObject> submissions(JsonObject hw, boolean special) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : mState.area("homework_comments")) {
            JsonObject o = e.getAsJsonObject();
            if (TimelineApi.intOf(o, "special") == (special ? 1 : 0)
                    && TimelineApi.intOf(o, "class_work_id") == TimelineApi.intOf(hw, "id")) {
                l.add(o);
            }
        }
        TimelineApi.sortNewestFirst(l);
        return l;
    }

    /** UserWorkPojo list; is_self marks what this parent submitted. */
    private JsonArray submissionList(Parent p, JsonObject hw, boolean special) {
        JsonArray list = new JsonArray();
        for (JsonObject sub : submissions(hw, special)) {
            Student s = mState.student(TimelineApi.intOf(sub, "student_id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(TimelineApi.intOf(sub, "id")));
            o.addProperty("class_work_id", String.valueOf(TimelineApi.intOf(sub, "class_work_id")));
            o.addProperty("content", TimelineApi.strOf(sub, "content"));
            o.addProperty("is_self", TimelineApi.intOf(sub, "parent_id") == p.id ? 1 : 0);
            JsonArray photos = new JsonArray();
            for (String url : TimelineApi.strings(sub, "photos")) {
                photos.add(url);
            }
            o.add("photo_url", photos);
            o.addProperty("student_name", s == null ? "" : s.name);
            o.addProperty("student_photo", s == null ? null : s.photo);
            o.addProperty("add_time", State.timeOf(sub));
            list.add(o);
        }
        return list;
    }

    private Reply submit(Req req, boolean special) throws Fail {
        Parent p = req.parent();
        Student s = ContentApi.boundStudent(mState, p, req.num("sid", 0));
        int classId = req.num("cid", 0);
        if (s.class_id != classId || classId == 0) {
            throw new Fail(403, "宝宝不在该班级");
        }
        JsonObject hw = homework(special ? "special_homework" : "homework", req.num("wid", 0));
        if (TimelineApi.intOf(hw, "class_id") != classId) {
            throw new Fail(404, "作业不存在");
        }
        String content = req.str("content");
        if (content == null || content.length() == 0) {
            throw new Fail(422, "请填写作业内容");
        }
        JsonArray photos = new JsonArray();
        if (req.has("photo_url")) {
            JsonArray given;
            try {
                given = JsonParser.parseString(req.str("photo_url")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new Fail(422, "参数错误：photo_url");
            }
            if (given.size() > MAX_PICS) {
                throw new Fail(422, "最多上传" + MAX_PICS + "张图片");
            }
            for (JsonElement e : given) {
                String url = e.isJsonNull() ? null
                        : TimelineApi.uploadedUrl(mState, e.getAsString(), State.BUCKET_HOMEWORK);
                if (url == null) {
                    throw new Fail(422, "图片未上传成功");
                }
                photos.add(url);
            }
        }
        JsonArray subs = mState.area("homework_comments");
        JsonObject sub = new JsonObject();
        sub.addProperty("id", mState.nextId(subs));
        sub.addProperty("special", special ? 1 : 0);
        sub.addProperty("class_work_id", TimelineApi.intOf(hw, "id"));
        sub.addProperty("class_id", classId);
        sub.addProperty("student_id", s.id);
        sub.addProperty("parent_id", p.id);
        sub.addProperty("content", content);
        sub.add("photos", photos);
        sub.addProperty("add_time", State.now());
        subs.add(sub);
        if (!hw.has("awarded")) {
            hw.add("awarded", new JsonArray());
        }
        for (JsonElement e : hw.getAsJsonArray("awarded")) {
            if (e.getAsInt() == s.id) {
                return Reply.ok(0, "作业已提交");
            }
        }
        hw.getAsJsonArray("awarded").add(s.id);
        s.award++;
        return Reply.ok(1, "作业已提交，" + s.name + "获得一朵小红花");
    }

    private Reply delete(Req req, boolean special) throws Fail {
        Parent p = req.parent();
        JsonObject sub = null;
        for (JsonElement e : mState.area("homework_comments")) {
            JsonObject o = e.getAsJsonObject();
            if (String.valueOf(TimelineApi.intOf(o, "id")).equals(req.str("id"))
                    && TimelineApi.intOf(o, "special") == (special ? 1 : 0)) {
                sub = o;
            }
        }
        if (sub == null || (req.has("class_work_id")
                && !String.valueOf(TimelineApi.intOf(sub, "class_work_id")).equals(req.str("class_work_id")))) {
            throw new Fail(404, "作业不存在或已删除");
        }
        if (TimelineApi.intOf(sub, "parent_id") != p.id) {
            throw new Fail(403, "只能删除自己提交的作业");
        }
        mState.area("homework_comments").remove(sub);
        return Reply.ok(null, "作业已删除");
    }
}

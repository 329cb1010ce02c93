// Stand-in backend for tests and local runs, not the real server: class timeline calls (posts with
// pictures or a video, paging by endtime, likes, comments and replies, new-comment notices).
// A post is an item of the "photos" area: teacher_id or parent_id (the author), class_id, content,
// type (0 pictures, 1 video), pics, tags, video_time, add_time, lauds and comments; each like and
// comment carries user_type (0 parent, 1 teacher), user_id, add_time and seq (notice order).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StandInServer.Fail;
import stubserver.StandInServer.Reply;
import stubserver.StandInServer.Req;
import stubserver.State.Parent;
import stubserver.State.Relation;
import stubserver.State.Student;
import stubserver.State.Teacher;

public class TimelineApi {

    static final int USER_PARENT = 0;
    static final int USER_TEACHER = 1;
    static final int MAX_PICS = 9;

    private State mState;
    /** Parent id -> seq of the newest like or comment they have read in the notices. */
    private final Map<Integer, Long> mNoticeRead = new HashMap<>();
    private long mSeq;

    public void register(StandInServer server) {
        mState = server.state();
        numberSeedEvents();

        // getClassTimeLine(map: token, classid, endtime?, parentid?): newest first, older than endtime
        server.route("PclassPhoto/lists", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                int classId = req.num("classid", 0);
                checkClass(mState, p, classId);
                long endTime = longParam(req, "endtime");
                int authorId = req.num("parentid", 0);
                List<JsonObject> posts = new ArrayList<>();
                for (JsonElement e : mState.area("photos")) {
                    JsonObject o = e.getAsJsonObject();
                    if (intOf(o, "class_id") == classId
                            && (authorId == 0 || (authorType(o) == USER_PARENT && authorId(o) == authorId))) {
                        posts.add(o);
                    }
                }
                sortNewestFirst(posts);
                JsonArray timeline = new JsonArray();
                for (JsonObject o : posts) {
                    if (endTime != 0 && State.timeOf(o) >= endTime) {
                        continue;
                    }
                    if (timeline.size() == ContentApi.PAGE_SIZE) {
                        break;
                    }
                    timeline.add(timelineItem(o, p));
                }
                if (authorId == 0) {
                    mState.markRead(p, "photos", classId);
                }
                JsonObject data = new JsonObject();
                data.addProperty("total", posts.size());
                data.addProperty("classid", classId);
                data.addProperty("refreshtime", State.now());
                data.add("timeline", timeline);
                return data;
            }
        });

        server.route("PclassPhoto/getone", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                return timelineItem(visiblePost(p, req.num("id", 0)), p);
            }
        });

        // deleteTimeline(token, id): only the author
        server.route("PclassPhoto/delete", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                JsonObject post = post(req.num("id", 0));
                if (authorType(post) != USER_PARENT || authorId(post) != p.id) {
                    throw new Fail(403, "只能删除自己发布的动态");
                }
                mState.area("photos").remove(post);
                return Reply.ok(null, "删除成功");
            }
        });

        // postClassPics(map: token, json = SendClassPicsPojo): pictures (type 0) or one video (type 1),
        // each uploaded before to the pictures bucket
        server.route("PclassPhoto/create", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                JsonObject json;
                try {
                    json = JsonParser.parseString(req.str("json")).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new Fail(422, "参数错误：json");
                }
                int classId = intOf(json, "classid");
                checkClass(mState, p, classId);
                if ((intOf(json, "userid") != 0 && intOf(json, "userid") != p.id) || intOf(json, "teacherid") != 0) {
                    throw new Fail(403, "发布者与登录用户不符");
                }
                int type = intOf(json, "type");
                if (type != 0 && type != 1) {
                    throw new Fail(422, "动态类型不正确");
                }
                List<String> given = strings(json, "pics");
                if (type == 0 && (given.isEmpty() || given.size() > MAX_PICS)) {
                    throw new Fail(422, "请选择1到" + MAX_PICS + "张图片");
                }
                if (type == 1 && given.size() != 1) {
                    throw new Fail(422, "请上传一段视频");
                }
                JsonArray pics = new JsonArray();
                for (String value : given) {
                    String url = uploadedUrl(mState, value, State.BUCKET_PICS);
                    if (url == null) {
                        throw new Fail(422, type == 1 ? "视频未上传成功" : "图片未上传成功");
                    }
                    pics.add(url);
                }
                JsonArray tags = new JsonArray();
                for (String tag : strings(json, "tags")) {
                    if (tag.length() > 0 && !tags.contains(new JsonPrimitive(tag))) {
                        tags.add(tag);
                    }
                }
                JsonArray photos = mState.area("photos");
                // one post per second in a class, so paging by endtime (add_time) skips none
                long addTime = State.now();
                for (JsonElement e : photos) {
                    if (intOf(e.getAsJsonObject(), "class_id") == classId) {
                        addTime = Math.max(addTime, State.timeOf(e.getAsJsonObject()) + 1);
                    }
                }
                JsonObject post = new JsonObject();
                post.addProperty("id", mState.nextId(photos));
                post.addProperty("class_id", classId);
                post.addProperty("parent_id", p.id);
                String desc = json.has("desc") && !json.get("desc").isJsonNull() ? json.get("desc").getAsString().trim() : "";
                post.addProperty("content", desc);
                post.addProperty("type", type);
                post.add("pics", pics);
                post.add("tags", tags);
                post.addProperty("video_time", Math.max(0, intOf(json, "video_time")));
                post.addProperty("add_time", addTime);
                post.add("lauds", new JsonArray());
                post.add("comments", new JsonArray());
                photos.add(post);
                return Reply.ok(null, type == 1 ? "视频发布成功" : "照片发布成功");
            }
        });

        // addPostFavorite(token, laud_id, class_id, photo_url) -> the likers (LaudUserItem)
        server.route("Plaud/add", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                JsonObject post = visiblePost(p, req.num("laud_id", 0));
                if (laudOf(post, p) != null) {
                    throw new Fail(409, "您已经赞过了");
                }
                JsonObject laud = event(p);
                laud.addProperty("photo_url", req.has("photo_url") ? req.str("photo_url") : "");
                post.getAsJsonArray("lauds").add(laud);
                return laudUsers(post);
            }
        });

        server.route("Plaud/remove", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                JsonObject post = visiblePost(p, req.num("laud_id", 0));
                JsonObject laud = laudOf(post, p);
                if (laud == null) {
                    throw new Fail(404, "您还没有赞过");
                }
                post.getAsJsonArray("lauds").remove(laud);
                return laudUsers(post);
            }
        });

        // commentTimeline(map: token, photo_id, content, photo_url, reply_id?, reply_type?, reply_name?)
        // -> the post's comments, oldest first
        server.route("PphotoComment/create", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                JsonObject post = visiblePost(p, req.num("photo_id", 0));
                String content = req.str("content");
                if (content == null || content.length() == 0) {
                    throw new Fail(422, "请输入评论内容");
                }
                JsonObject comment = event(p);
                comment.addProperty("id", nextCommentId());
                comment.addProperty("content", content);
                comment.addProperty("photo_url", req.has("photo_url") ? req.str("photo_url") : "");
                if (req.has("reply_id")) {
                    int replyId = req.num("reply_id");
                    int replyType = req.num("reply_type", USER_PARENT);
                    if (!hasCommented(post, replyType, replyId)) {
                        throw new Fail(404, "回复的评论不存在");
                    }
                    comment.addProperty("reply_id", replyId);
                    comment.addProperty("reply_type", replyType);
                    comment.addProperty("reply_name", req.str("reply_name"));
                }
                post.getAsJsonArray("comments").add(comment);
                return comments(post);
            }
        });

        // deleteTimelineComment(token, photo_id, id): only your own comment
        server.route("PphotoComment/delete", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                JsonObject post = visiblePost(p, req.num("photo_id", 0));
                JsonObject comment = null;
                for (JsonElement e : post.getAsJsonArray("comments")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(req.str("id"))) {
                        comment = e.getAsJsonObject();
                    }
                }
                if (comment == null) {
                    throw new Fail(404, "评论不存在");
                }
                if (intOf(comment, "user_type") != USER_PARENT || intOf(comment, "user_id") != p.id) {
                    throw new Fail(403, "只能删除自己的评论");
                }
                post.getAsJsonArray("comments").remove(comment);
                return Reply.ok(null, "评论已删除");
            }
        });

        // fetchNewCommentNumber(token): unread likes and comments on my posts, and replies to me
        server.route("PphotoNotice/total", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                List<JsonObject> notices = newNotices(req.parent());
                JsonObject o = new JsonObject();
                o.addProperty("total", notices.size());
                if (!notices.isEmpty()) {
                    o.addProperty("user_photo", notices.get(0).get("user_photo").isJsonNull() ? null
                            : notices.get(0).get("user_photo").getAsString());
                    o.addProperty("user_type", notices.get(0).get("user_type").getAsInt());
                }
                return o;
            }
        });

        // fetchNewCommentContent(token): the same notices, newest first; reading them marks them read
        server.route("PphotoNotice/read", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                JsonArray list = new JsonArray();
                for (JsonObject o : newNotices(p)) {
                    o.remove("seq");
                    list.add(o);
                }
                mNoticeRead.put(p.id, mSeq);
                return list;
            }
        });
    }

    // ---- shared by the other areas ----

    /** 403 unless one of the parent's children is in the class. */
    static void checkClass(State state, Parent p, int classId) throws Fail {
        if (state.schoolClass(classId) == null) {
            throw new Fail(404, "班级不存在");
        }
        if (!state.hasChildInClass(p, classId)) {
            throw new Fail(403, "您的宝宝不在该班级");
        }
    }

    /** A parent as the class sees them: their own name, else "<child>爸爸/妈妈/家人". */
    static String parentName(State state, Parent p, int classId) {
        if (p.name != null && p.name.trim().length() > 0) {
            return p.name;
        }
        Student first = null;
        for (Student s : state.childrenOf(p)) {
            if (first == null || s.class_id == classId) {
                first = s;
            }
        }
        if (first == null) {
            return "家长";
        }
        Relation r = state.relation(p, first);
        return first.name + (r.type == State.REL_FATHER ? "爸爸" : r.type == State.REL_MOTHER ? "妈妈" : "家人");
    }

    /**
     * A file the app uploaded: a URL on one of the image hosts, or a key in the bucket; its URL,
     * or null when no such file is stored.
     */
    static String uploadedUrl(State state, String value, String bucket) {
        String[] file = storedFile(state, value, bucket);
        return file == null ? null : state.imageUrl(file[0], file[1]);
    }

    /** {bucket, key} of a stored file named by its URL or by its key in the bucket, else null. */
    static String[] storedFile(State state, String value, String bucket) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        String v = value.trim();
        if (v.startsWith("http://") || v.startsWith("https://")) {
            String rest = v.substring(v.indexOf("//") + 2);
            int slash = rest.indexOf('/');
            if (slash < 0) {
                return null;
            }
            String host = rest.substring(0, slash);
            if (host.indexOf(':') >= 0) {
                host = host.substring(0, host.indexOf(':'));
            }
            String key = rest.substring(slash + 1);
            if (key.indexOf('?') >= 0) {
                key = key.substring(0, key.indexOf('?'));
            }
            String b = State.bucketOfHost(host);
            return b != null && state.image(b, key) != null ? new String[]{b, key} : null;
        }
        return state.image(bucket, v) != null ? new String[]{bucket, v} : null;
    }

    static int intOf(JsonObject o, String name) {
        if (!o.has(name) || o.get(name).isJsonNull()) {
            return 0;
        }
        try {
            return o.get(name).getAsInt();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String strOf(JsonObject o, String name) {
        return !o.has(name) || o.get(name).isJsonNull() ? null : o.get(name).getAsString();
    }

    /** The strings of a JSON array field, trimmed (none when the field is missing or null). */
    static List<String> strings(JsonObject o, String name) {
        List<String> l = new ArrayList<>();
        if (o.has(name) && o.get(name).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(name)) {
                if (!e.isJsonNull()) {
                    l.add(e.getAsString().trim());
                }
            }
        }
        return l;
    }

    /** Newest add_time first, then the higher id. */
    static void sortNewestFirst(List<JsonObject> items) {
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                long ta = State.timeOf(a);
                long tb = State.timeOf(b);
                if (ta != tb) {
                    return ta > tb ? -1 : 1;
                }
                return intOf(b, "id") - intOf(a, "id");
            }
        });
    }

    // ---- posts ----

    private static long longParam(Req req, String name) throws Fail {
        if (!req.has(name)) {
            return 0;
        }
        try {
            return Long.parseLong(req.str(name));
        } catch (NumberFormatException e) {
            throw new Fail(422, "参数错误：" + name);
        }
    }

    private JsonObject post(int id) throws Fail {
        for (JsonElement e : mState.area("photos")) {
            if (intOf(e.getAsJsonObject(), "id") == id && id != 0) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(404, "动态不存在或已删除");
    }

    private JsonObject visiblePost(Parent p, int id) throws Fail {
        JsonObject post = post(id);
        if (!mState.hasChildInClass(p, intOf(post, "class_id"))) {
            throw new Fail(403, "您的宝宝不在该班级");
        }
        if (!post.has("lauds")) {
            post.add("lauds", new JsonArray());
        }
        if (!post.has("comments")) {
            post.add("comments", new JsonArray());
        }
        return post;
    }

    private static int authorType(JsonObject post) {
        return post.has("parent_id") ? USER_PARENT : USER_TEACHER;
    }

    private static int authorId(JsonObject post) {
        return intOf(post, post.has("parent_id") ? "parent_id" : "teacher_id");
    }

    private String userName(int type, int id, int classId) {
        if (type == USER_TEACHER) {
            Teacher t = mState.teacher(id);
            return t == null ? "" : t.name;
        }
        Parent p = mState.parentById(id);
        return p == null ? "" : parentName(mState, p, classId);
    }

    private String userPhoto(int type, int id) {
        if (type == USER_TEACHER) {
            Teacher t = mState.teacher(id);
            return t == null ? null : t.photo;
        }
        Parent p = mState.parentById(id);
        return p == null ? null : p.photo;
    }

    /** ClassTimelinePojo of a post as the parent sees it. */
    private JsonObject timelineItem(JsonObject post, Parent viewer) {
        int classId = intOf(post, "class_id");
        JsonObject t = new JsonObject();
        t.addProperty("id", intOf(post, "id"));
        t.addProperty("user_id", authorId(post));
        t.addProperty("user_name", userName(authorType(post), authorId(post), classId));
        t.addProperty("user_photo", userPhoto(authorType(post), authorId(post)));
        t.addProperty("user_type", authorType(post));
        t.addProperty("des", strOf(post, "content"));
        t.addProperty("type", intOf(post, "type"));
        t.add("url", post.has("pics") ? post.get("pics").deepCopy() : new JsonArray());
        if (post.has("tags") && post.getAsJsonArray("tags").size() > 0) {
            t.add("tag", post.get("tags").deepCopy());
        }
        t.addProperty("add_time", State.timeOf(post));
        JsonArray lauds = post.has("lauds") ? post.getAsJsonArray("lauds") : new JsonArray();
        t.addProperty("is_laud", laudOf(post, viewer) != null ? 1 : 0);
        t.addProperty("laud_count", lauds.size());
        t.add("laud_users", laudUsers(post));
        t.add("comment_list", comments(post));
        return t;
    }

    private JsonObject laudOf(JsonObject post, Parent p) {
        if (post.has("lauds")) {
            for (JsonElement e : post.getAsJsonArray("lauds")) {
                JsonObject l = e.getAsJsonObject();
                if (intOf(l, "user_type") == USER_PARENT && intOf(l, "user_id") == p.id) {
                    return l;
                }
            }
        }
        return null;
    }

    /** LaudUserItem list, first liker first. */
    private JsonArray laudUsers(JsonObject post) {
        JsonArray users = new JsonArray();
        if (post.has("lauds")) {
            for (JsonElement e : post.getAsJsonArray("lauds")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject u = new JsonObject();
                u.addProperty("user_name", userName(intOf(l, "user_type"), intOf(l, "user_id"), intOf(post, "class_id")));
                u.addProperty("user_type", intOf(l, "user_type"));
                users.add(u);
            }
        }
        return users;
    }

    /** TimelineComment list, oldest first; reply_user names the user a reply answers. */
    private JsonArray comments(JsonObject post) {
        int classId = intOf(post, "class_id");
        JsonArray list = new JsonArray();
        if (!post.has("comments")) {
            return list;
        }
        for (JsonElement e : post.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", c.get("id").getAsString());
            o.addProperty("user_id", intOf(c, "user_id"));
            o.addProperty("user_name", userName(intOf(c, "user_type"), intOf(c, "user_id"), classId));
            o.addProperty("user_photo", userPhoto(intOf(c, "user_type"), intOf(c, "user_id")));
            o.addProperty("user_type", intOf(c, "user_type"));
            o.addProperty("content", strOf(c, "content"));
            o.addProperty("add_time", State.timeOf(c));
            if (intOf(c, "reply_id") != 0) {
                JsonObject r = new JsonObject();
                String name = userName(intOf(c, "reply_type"), intOf(c, "reply_id"), classId);
                r.addProperty("user_id", intOf(c, "reply_id"));
                r.addProperty("user_name", name.length() > 0 ? name : strOf(c, "reply_name"));
                r.addProperty("user_type", intOf(c, "reply_type"));
                o.add("reply_user", r);
            }
            list.add(o);
        }
        return list;
    }

    private boolean hasCommented(JsonObject post, int userType, int userId) {
        for (JsonElement e : post.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (intOf(c, "user_type") == userType && intOf(c, "user_id") == userId) {
                return true;
            }
        }
        return false;
    }

    /** A like or comment by the parent, now, with the next notice seq. */
    private JsonObject event(Parent p) {
        JsonObject o = new JsonObject();
        o.addProperty("user_type", USER_PARENT);
        o.addProperty("user_id", p.id);
        o.addProperty("add_time", State.now());
        o.addProperty("seq", ++mSeq);
        return o;
    }

    private int nextCommentId() {
        int max = 0;
        for (JsonElement e : mState.area("photos")) {
            JsonObject post = e.getAsJsonObject();
            if (post.has("comments")) {
                max = Math.max(max, mState.nextId(post.getAsJsonArray("comments")) - 1);
            }
        }
        return max + 1;
    }

    /** Gives the seed's likes and comments a seq in time order (unread for everyone until read). */
    private void numberSeedEvents() {
        List<JsonObject> unnumbered = new ArrayList<>();
        for (JsonElement e : mState.area("photos")) {
            JsonObject post = e.getAsJsonObject();
            for (String kind : new String[]{"lauds", "comments"}) {
                if (post.has(kind)) {
                    for (JsonElement x : post.getAsJsonArray(kind)) {
                        if (x.getAsJsonObject().has("seq")) {
                            mSeq = Math.max(mSeq, x.getAsJsonObject().get("seq").getAsLong());
                        } else {
                            unnumbered.add(x.getAsJsonObject());
                        }
                    }
                }
            }
        }
        Collections.sort(unnumbered, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(State.timeOf(a), State.timeOf(b));
            }
        });
        for (JsonObject o : unnumbered) {
            o.addProperty("seq", ++mSeq);
        }
    }

    // ---- new-comment notices ----

    /**
     * NewCommentDescPojo items (with their seq), newest first: others' likes (notice_type 0) and
     * comments (1) on the parent's posts, and others' replies to the parent, not read yet.
     */
    private List<JsonObject> newNotices(Parent p) {
        Long read = mNoticeRead.get(p.id);
        long mark = read == null ? 0 : read;
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : mState.area("photos")) {
            JsonObject post = e.getAsJsonObject();
            boolean mine = authorType(post) == USER_PARENT && authorId(post) == p.id;
            for (String kind : new String[]{"lauds", "comments"}) {
                if (!post.has(kind)) {
                    continue;
                }
                for (JsonElement x : post.getAsJsonArray(kind)) {
                    JsonObject ev = x.getAsJsonObject();
                    boolean byMe = intOf(ev, "user_type") == USER_PARENT && intOf(ev, "user_id") == p.id;
                    boolean replyToMe = intOf(ev, "reply_type") == USER_PARENT && intOf(ev, "reply_id") == p.id;
                    long seq = ev.has("seq") ? ev.get("seq").getAsLong() : 0;
                    if (byMe || seq <= mark || !(mine || replyToMe)) {
                        continue;
                    }
                    list.add(notice(post, ev, kind.equals("lauds") ? 0 : 1, seq));
                }
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("seq").getAsLong(), a.get("seq").getAsLong());
            }
        });
        return list;
    }

    private JsonObject notice(JsonObject post, JsonObject ev, int noticeType, long seq) {
        int type = intOf(ev, "user_type");
        int id = intOf(ev, "user_id");
        String photoUrl = strOf(ev, "photo_url");
        if (photoUrl == null || photoUrl.length() == 0) {
            List<String> pics = strings(post, "pics");
            photoUrl = pics.isEmpty() ? "" : pics.get(0);
        }
        JsonObject o = new JsonObject();
        o.addProperty("photo_id", intOf(post, "id"));
        o.addProperty("photo_url", photoUrl);
        o.addProperty("user_name", userName(type, id, intOf(post, "class_id")));
        o.addProperty("user_photo", userPhoto(type, id));
        o.addProperty("user_type", type);
        o.addProperty("content", noticeType == 0 ? "" : strOf(ev, "content"));
        o.addProperty("notice_type", noticeType);
        o.addProperty("add_time", State.timeOf(ev));
        o.addProperty("seq", seq);
        return o;
    }
}

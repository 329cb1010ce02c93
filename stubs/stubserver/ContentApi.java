// Stand-in backend for tests and local runs, not the real server: poems, stories and parent courses
// (released by date, the next week's ones listed as notices; the app decides what is open), the
// school recipes of this week, and temporary video URLs. Also the small date and paging helpers the
// other stand-in areas share. Seed items carry their dates relative to the day the server starts
// ("release_day", recipe "week"), so the screens always have released and coming items.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import stubserver.StandInServer.Fail;
import stubserver.StandInServer.Req;
import stubserver.State.Parent;
import stubserver.State.SchoolClass;
import stubserver.State.Student;

public class ContentApi {

    /** Lists come in pages of this size (BaseData.PAGE_SERVER_DATA_CNT). */
    static final int PAGE_SIZE = 20;
    /** An item not yet released is listed as a notice this many days before its release. */
    static final int NOTICE_DAYS = 7;
    /** A temporary video URL lives this long (seconds). */
    static final long VIDEO_URL_SECONDS = 3600;
    private static final String[] CONTENT_AREAS = {"poems", "stories", "courses"};

    private State mState;
    private String mUrlSecret;

    public void register(StandInServer server) {
        mState = server.state();
        mUrlSecret = mState.randomHex(16);
        Calendar today = today();
        for (String area : CONTENT_AREAS) {
            for (JsonElement e : mState.area(area)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("release_day")) {
                    o.addProperty("release_time", formatDate(addDays(today, o.remove("release_day").getAsInt())));
                }
                String video = str(o, "video_link");
                if (video.length() > 0 && !video.startsWith("http") && mState.image(State.BUCKET_PICS, video) == null) {
                    mState.putImage(State.BUCKET_PICS, video, placeholderVideo());
                }
            }
        }
        Calendar monday = thisMonday();
        for (JsonElement e : mState.area("recipes")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("week")) {
                Calendar start = addDays(monday, 7 * o.remove("week").getAsInt());
                o.addProperty("start_time", formatDate(start));
                o.addProperty("end_time", formatDate(addDays(start, 4)));
                o.addProperty("add_time", formatDate(addDays(start, -3)) + " 16:30");
            }
        }

        // fetchPoetList(token, grade_id)
        server.route("Ppoem/lists", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                req.parent();
                return releasedList("poems", req.num("grade_id", 0), false);
            }
        });

        // fetchStoryList(token, grade_id)
        server.route("Pstory/lists", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                req.parent();
                return releasedList("stories", req.num("grade_id", 0), false);
            }
        });

        // fetchParentCourseList(token, student_id, grade_id): the grade's courses and those for every grade
        server.route("PparentsCourse/lists", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                boundStudent(mState, req.parent(), req.num("student_id", 0));
                return releasedList("courses", req.num("grade_id", 0), true);
            }
        });

        // schoolRecipe(map: token, school_id, class_id): this week's menus of the school (all
        // classes, or this class)
        server.route("Precipe/lists", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                SchoolClass c = mState.schoolClass(req.num("class_id", 0));
                if (c == null || !mState.hasChildInClass(p, c.id)) {
                    throw new Fail(403, "您的宝宝不在该班级");
                }
                if (c.school_id != req.num("school_id", 0)) {
                    throw new Fail(403, "该班级不属于这所幼儿园");
                }
                Calendar week = thisMonday();
                String monday = formatDate(week);
                String sunday = formatDate(addDays(week, 6));
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : mState.area("recipes")) {
                    JsonObject o = e.getAsJsonObject();
                    int classId = o.has("class_id") ? o.get("class_id").getAsInt() : 0;
                    if (o.get("school_id").getAsInt() == c.school_id && (classId == 0 || classId == c.id)
                            && str(o, "start_time").compareTo(sunday) <= 0 && str(o, "end_time").compareTo(monday) >= 0) {
                        list.add(o);
                    }
                }
                Collections.sort(list, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return str(b, "add_time").compareTo(str(a, "add_time"));
                    }
                });
                JsonArray out = new JsonArray();
                for (JsonObject o : list) {
                    JsonObject r = new JsonObject();
                    r.addProperty("content", str(o, "content"));
                    r.addProperty("add_time", str(o, "add_time"));
                    r.addProperty("start_time", str(o, "start_time"));
                    r.addProperty("end_time", str(o, "end_time"));
                    r.add("pics", o.has("pics") ? o.get("pics").deepCopy() : new JsonArray());
                    out.add(r);
                }
                return out;
            }
        });

        // getVideoUrl(token, url): a stored video (key, or URL on an image host) as a URL that
        // runs out; the video of an item not released yet is refused
        server.route("StorageService/gettempurl", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                req.parent();
                String url = req.str("url");
                if (url == null || url.length() == 0) {
                    throw new Fail(422, "视频地址为空");
                }
                String key = url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url;
                String bucket = State.BUCKET_PICS;
                for (String b : new String[]{State.BUCKET_PICS, State.BUCKET_HOMEWORK}) {
                    String prefix = mState.imageUrl(b, "");
                    if (key.startsWith(prefix)) {
                        bucket = b;
                        key = key.substring(prefix.length());
                    }
                }
                if (mState.image(bucket, key) == null && mState.image(State.BUCKET_HOMEWORK, key) != null) {
                    bucket = State.BUCKET_HOMEWORK;
                }
                if (key.startsWith("http") || mState.image(bucket, key) == null) {
                    throw new Fail(404, "视频不存在");
                }
                String today = formatDate(today());
                boolean released = false;
                boolean coming = false;
                for (String area : CONTENT_AREAS) {
                    for (JsonElement e : mState.area(area)) {
                        JsonObject o = e.getAsJsonObject();
                        String link = str(o, "video_link");
                        if (link.equals(url) || link.equals(key)) {
                            released |= str(o, "release_time").compareTo(today) <= 0;
                            coming |= str(o, "release_time").compareTo(today) > 0;
                        }
                    }
                }
                if (coming && !released) {
                    throw new Fail(403, "该内容尚未发布");
                }
                long deadline = State.now() + VIDEO_URL_SECONDS;
                String sign = State.sha1Hex(StandInServer.bytes(bucket + "/" + key + ":" + deadline + ":" + mUrlSecret));
                return mState.imageUrl(bucket, key) + "?e=" + deadline + "&token=" + sign.substring(0, 20);
            }
        });
    }

    /**
     * Items of the grade (and grade 0 ones when forAllGrades) in release order: released ones, then
     * those released within NOTICE_DAYS as notices (is_notice 1, notice_time, no video or text yet).
     */
    private JsonArray releasedList(String area, int grade, boolean forAllGrades) {
        String today = formatDate(today());
        String noticeEnd = formatDate(addDays(today(), NOTICE_DAYS));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : mState.area(area)) {
            JsonObject o = e.getAsJsonObject();
            int g = o.has("grade_id") ? o.get("grade_id").getAsInt() : 0;
            if ((g == grade || (forAllGrades && g == 0)) && str(o, "release_time").compareTo(noticeEnd) <= 0) {
                list.add(o);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = str(a, "release_time").compareTo(str(b, "release_time"));
                return c != 0 ? c : a.get("id").getAsInt() - b.get("id").getAsInt();
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            JsonObject item = o.deepCopy();
            if (str(o, "release_time").compareTo(today) > 0) {
                Calendar release = parseDate(str(o, "release_time"));
                item.addProperty("is_notice", 1);
                item.addProperty("notice_time", (release.get(Calendar.MONTH) + 1) + "月"
                        + release.get(Calendar.DAY_OF_MONTH) + "日更新");
                item.addProperty("video_link", "");
                if (item.has("content")) {
                    item.addProperty("content", "");
                }
            } else {
                item.addProperty("is_notice", 0);
                item.addProperty("notice_time", "");
            }
            out.add(item);
        }
        return out;
    }

    /** A few bytes standing for a video file (an MP4 "ftyp" box; not playable). */
    private static byte[] placeholderVideo() {
        return new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
    }

    // ---- helpers shared by the other stand-in areas ----

    /** One of the parent's own children; 404 if unknown, 403 if not theirs. */
    static Student boundStudent(State state, Parent p, int id) throws Fail {
        Student s = state.student(id);
        if (s == null) {
            throw new Fail(404, "宝宝不存在");
        }
        if (state.relation(p, s) == null) {
            throw new Fail(403, "您未关注该宝宝");
        }
        return s;
    }

    /** The "page" field, 1 when missing; 422 when below 1. */
    static int page(Req req) throws Fail {
        int page = req.num("page", 1);
        if (page < 1) {
            throw new Fail(422, "参数错误：page");
        }
        return page;
    }

    /** The items of one page (PAGE_SIZE each, pages from 1). */
    static <T> List<T> pageOf(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    static Calendar today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Calendar thisMonday() {
        Calendar today = today();
        return addDays(today, -((today.get(Calendar.DAY_OF_WEEK) + 5) % 7));
    }

    static Calendar addDays(Calendar day, int days) {
        Calendar c = (Calendar) day.clone();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    static String formatDate(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    /** "yyyy-MM-dd" (a real date) at 00:00, or null. */
    static Calendar parseDate(String value) {
        if (value == null || !value.trim().matches("\\d{4}-\\d{2}-\\d{2}")) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            Date d = f.parse(value.trim());
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A range that comes back every year ("MM-dd" to "MM-dd", the end may fall in the next year):
     * the one holding the day, else the last one that ended before it. {first day, last day}.
     */
    static Calendar[] yearlyRange(String startMonthDay, String endMonthDay, Calendar day) {
        Calendar[] best = null;
        int year = day.get(Calendar.YEAR);
        for (int y = year - 2; y <= year + 1; y++) {
            Calendar start = parseDate(y + "-" + startMonthDay);
            Calendar end = parseDate((endMonthDay.compareTo(startMonthDay) < 0 ? y + 1 : y) + "-" + endMonthDay);
            if (start == null || end == null || start.after(day)) {
                continue;
            }
            if (!end.before(day)) {
                return new Calendar[]{start, end};
            }
            if (best == null || end.after(best[1])) {
                best = new Calendar[]{start, end};
            }
        }
        return best;
    }
}

// Stand-in backend for tests and local runs, not the real server: finger paint calls (themes with
// their pictures, a child's paintings page by page, recording a painting after its upload to the
// image host, deleting one of your child's paintings). Themes: seed key "finger_paint"; paintings:
// "finger_paint_works".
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
import stubserver.State.Student;

public class PaintApi {

    /** The theme id the app takes for "my paintings" (BaseFPThemeDetailActivity). */
    static final String MY_PAINTS_ID = "0";

    private State mState;

    public void register(StandInServer server) {
        mState = server.state();

        // fingerPaintMaterial(token, page): themes newest first; page 1 starts with "my paintings"
        // when one of the parent's children has a painting
        server.route("Pgraffiti/lists", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                int page = ContentApi.page(req);
                JsonArray out = new JsonArray();
                if (page == 1) {
                    List<JsonObject> mine = new ArrayList<>();
                    for (Student s : mState.childrenOf(p)) {
                        mine.addAll(works(s.id));
                    }
                    if (!mine.isEmpty()) {
                        JsonObject my = new JsonObject();
                        my.addProperty("id", MY_PAINTS_ID);
                        my.addProperty("title", "我的画作");
                        TimelineApi.sortNewestFirst(mine);
                        my.addProperty("theme_cover", mine.get(0).get("url").getAsString());
                        my.add("origin_url", new JsonArray());
                        out.add(my);
                    }
                }
                List<JsonObject> themes = new ArrayList<>();
                for (JsonElement e : mState.area("finger_paint")) {
                    themes.add(e.getAsJsonObject());
                }
                TimelineApi.sortNewestFirst(themes);
                for (JsonObject t : ContentApi.pageOf(themes, page)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", t.get("id").getAsString());
                    o.addProperty("title", ContentApi.str(t, "title"));
                    o.addProperty("theme_cover", ContentApi.str(t, "theme_cover"));
                    JsonArray pics = new JsonArray();
                    for (JsonElement e : t.getAsJsonArray("origin_url")) {
                        JsonObject pic = new JsonObject();
                        pic.addProperty("id", e.getAsJsonObject().get("id").getAsString());
                        pic.addProperty("pic_url", ContentApi.str(e.getAsJsonObject(), "pic_url"));
                        pics.add(pic);
                    }
                    o.add("origin_url", pics);
                    out.add(o);
                }
                return out;
            }
        });

        // fetchMyFingerPaints(map: token, student_id, page): {pagecount, list: [{id, url}]}
        server.route("Pgraffiti/my", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Student s = ContentApi.boundStudent(mState, req.parent(), req.num("student_id", 0));
                int page = ContentApi.page(req);
                List<JsonObject> all = works(s.id);
                TimelineApi.sortNewestFirst(all);
                JsonArray list = new JsonArray();
                for (JsonObject w : ContentApi.pageOf(all, page)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", w.get("id").getAsString());
                    o.addProperty("url", w.get("url").getAsString());
                    list.add(o);
                }
                JsonObject o = new JsonObject();
                o.addProperty("pagecount", (all.size() + ContentApi.PAGE_SIZE - 1) / ContentApi.PAGE_SIZE);
                o.add("list", list);
                return o;
            }
        });

        // uploadFingerPaintToQiniu(map: token, photo_id, class_id, student_id, url): the child's
        // painting of a theme picture, uploaded to the pics host; painting it again replaces it
        server.route("Pgraffiti/submit", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Student s = ContentApi.boundStudent(mState, req.parent(), req.num("student_id", 0));
                int classId = req.num("class_id", 0);
                if (classId != 0 && classId != s.class_id) {
                    throw new Fail(403, "宝宝不在该班级");
                }
                String photoId = req.str("photo_id");
                if (photoId == null || !themePictureExists(photoId)) {
                    throw new Fail(404, "画稿不存在");
                }
                String url = req.str("url");
                String prefix = mState.imageUrl(State.BUCKET_PICS, "");
                if (url == null || !url.startsWith(prefix)
                        || mState.image(State.BUCKET_PICS, url.substring(prefix.length())) == null) {
                    throw new Fail(422, "画作还没有上传成功");
                }
                for (JsonObject w : works(s.id)) {
                    if (w.get("photo_id").getAsString().equals(photoId)) {
                        w.addProperty("url", url);
                        w.addProperty("class_id", s.class_id);
                        w.addProperty("add_time", State.now());
                        return Reply.ok(null, "作品已更新");
                    }
                }
                JsonArray all = mState.area("finger_paint_works");
                JsonObject w = new JsonObject();
                w.addProperty("id", mState.nextId(all));
                w.addProperty("student_id", s.id);
                w.addProperty("class_id", s.class_id);
                w.addProperty("photo_id", photoId);
                w.addProperty("url", url);
                w.addProperty("add_time", State.now());
                all.add(w);
                return Reply.ok(null, "作品已保存");
            }
        });

        // delFingerPaintInQiniu(token, id): only a painting of one of your children
        server.route("Pgraffiti/del", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                JsonArray all = mState.area("finger_paint_works");
                for (int i = 0; i < all.size(); i++) {
                    JsonObject w = all.get(i).getAsJsonObject();
                    if (w.get("id").getAsString().equals(req.str("id"))) {
                        Student s = mState.student(w.get("student_id").getAsInt());
                        if (s == null || mState.relation(p, s) == null) {
                            throw new Fail(403, "只能删除自己宝宝的作品");
                        }
                        all.remove(i);
                        return Reply.ok(null, "作品已删除");
                    }
                }
                throw new Fail(404, "作品不存在");
            }
        });
    }

    private List<JsonObject> works(int studentId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : mState.area("finger_paint_works")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("student_id").getAsInt() == studentId) {
                l.add(o);
            }
        }
        return l;
    }

    private boolean themePictureExists(String photoId) {
        for (JsonElement e : mState.area("finger_paint")) {
            for (JsonElement pic : e.getAsJsonObject().getAsJsonArray("origin_url")) {
                if (pic.getAsJsonObject().get("id").getAsString().equals(photoId)) {
                    return true;
                }
            }
        }
        return false;
    }
}

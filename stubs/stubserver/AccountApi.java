// Stand-in backend for tests and local runs, not the real server: start flow and account calls
// (update check, SMS codes, register, login by code or token, profile, logout, upload tokens).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StandInServer.Fail;
import stubserver.StandInServer.Reply;
import stubserver.StandInServer.Req;
import stubserver.State.Parent;
import stubserver.State.Student;
import stubserver.State.Version;

public class AccountApi {

    private StandInServer mServer;
    private State mState;

    public void register(StandInServer server) {
        mServer = server;
        mState = server.state();
        // WebUrlUtils.getTermsUrl(): the terms page that register and settings open
        mState.putStatic("/static/terms.html", StandInServer.bytes("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>用户协议</title></head><body><h3>用户协议</h3><p>本应用为幼儿园家长端，用于查看孩子在园的动态、作业与通知。"
                + "注册即表示您同意本协议。</p></body></html>"));

        // checkUpdateVerison(platform, type, version): is_update 0 optional, 1 forced, 2 = up to date
        server.route("Public/latestversion", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                String platform = req.has("platform") ? req.str("platform") : "android";
                Version v = mState.latestVersion(platform, req.num("type"));
                if (v == null) {
                    throw new Fail(404, "暂无版本信息");
                }
                boolean newer = !req.has("version")
                        || State.compareVersions(v.version, req.str("version")) > 0;
                return updateResult(v, newer ? v.is_update : 2);
            }
        });
        // checkUpdateVerison(): GET update/?type=0, UpdateResult without the envelope
        server.route("update", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Version v = mState.latestVersion("android", req.num("type", 0));
                if (v == null) {
                    v = mState.latestVersion("android", -1);
                }
                return v == null ? Reply.raw(new JsonObject(), 404) : Reply.raw(updateResult(v, v.is_update), 200);
            }
        });

        // getSMSCode(username, type): type "1" = register, "" = login
        server.route("Public/pregcode", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                String phone = phone(req);
                if ("1".equals(req.str("type")) && mState.parentByPhone(phone) != null) {
                    throw new Fail(409, "该手机号已注册，请直接登录");
                }
                mServer.smsIssued(phone, mState.issueSmsCode(phone));
                return Reply.ok(new JsonObject(), "验证码已发送");
            }
        });

        server.route("Public/preg", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                String phone = phone(req);
                if (mState.parentByPhone(phone) != null) {
                    throw new Fail(409, "该手机号已注册，请直接登录");
                }
                checkCode(phone, req.str("code"));
                Parent p = newParent(phone);
                return Reply.ok(userInfo(p, mState.newSession(p)), "注册成功");
            }
        });

        // loginUser(username, code) and loginUserToken(token) share the path
        server.route("Padmin/login", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                if (!req.has("username") && req.has("token")) {
                    return Reply.ok(userInfo(req.parent(), req.str("token")), "登录成功");
                }
                String phone = phone(req);
                checkCode(phone, req.str("code"));
                Parent p = mState.parentByPhone(phone);
                if (p == null) {
                    p = newParent(phone);
                }
                return Reply.ok(userInfo(p, mState.newSession(p)), "登录成功");
            }
        });

        server.route("Pinfo/read", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                return userInfo(req.parent(), req.str("token"));
            }
        });

        server.route("Padmin/loginout", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                if (req.has("token")) {
                    mState.endSession(req.str("token"));
                }
                return Reply.ok(null, "已退出登录");
            }
        });

        // getQiniuToken(token) / getUploadToken(token, type): type 1 = homework bucket
        server.route("Pqiniu/gettoken", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                req.parent();
                int type = req.num("type", 0);
                if (type != 0 && type != 1) {
                    throw new Fail(422, "参数错误：type");
                }
                return mState.issueUploadToken(type == 1 ? State.BUCKET_HOMEWORK : State.BUCKET_PICS);
            }
        });

        // modifyUserInfo(map: token, name, sex, photo) -> UserRefreshRsp
        server.route("Pinfo/update", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                String name = req.str("name") != null ? req.str("name") : p.name;
                if (name == null || name.length() == 0) {
                    throw new Fail(422, "请填写姓名");
                }
                if (name.length() > 20) {
                    throw new Fail(422, "姓名不能超过20个字");
                }
                int sex = ChildrenApi.sex(req, p.sex);
                String photo = mServer.acceptPicture(req.str("photo"), State.BUCKET_PICS, "avatar_p" + p.id);
                p.name = name;
                p.sex = sex;
                if (photo != null) {
                    p.photo = photo;
                }
                JsonObject o = new JsonObject();
                o.addProperty("name", p.name);
                o.addProperty("photo", p.photo);
                o.addProperty("sex", p.sex);
                return Reply.ok(o, "资料已保存");
            }
        });
    }

    private JsonObject updateResult(Version v, int isUpdate) {
        JsonObject o = new JsonObject();
        o.addProperty("url", "http://" + StandInServer.API_HOST + mState.apkPath(v));
        o.addProperty("size", mState.staticFile(mState.apkPath(v)).length);
        o.addProperty("version", v.version);
        o.addProperty("is_update", isUpdate);
        o.addProperty("platform", v.platform);
        o.addProperty("describe", v.describe);
        o.addProperty("type", v.type);
        return o;
    }

    private static String phone(Req req) throws Fail {
        String phone = req.str("username");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Fail(422, "请输入正确的手机号");
        }
        return phone;
    }

    private void checkCode(String phone, String code) throws Fail {
        if (code == null || code.length() == 0) {
            throw new Fail(422, "请输入验证码");
        }
        if (!mState.useSmsCode(phone, code)) {
            throw new Fail(422, "验证码错误或已过期");
        }
    }

    private Parent newParent(String phone) {
        Parent p = new Parent();
        p.id = mState.nextParentId();
        p.username = phone;
        p.add_time = State.now();
        mState.parents.add(p);
        return p;
    }

    /** ParentUserInfo: the account, its session token and its children with unread counters. */
    JsonObject userInfo(Parent p, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("username", p.username);
        o.addProperty("name", p.name);
        o.addProperty("sex", p.sex);
        o.addProperty("photo", p.photo);
        o.addProperty("add_time", State.formatTime(p.add_time));
        o.addProperty("token", token);
        o.addProperty("token_time", String.valueOf(mState.tokenExpires(token)));
        o.addProperty("is_vip_free", p.is_vip_free);
        JsonArray children = new JsonArray();
        for (Student s : mState.childrenOf(p)) {
            children.add(ChildrenApi.userStudentInfo(mState, p, s));
        }
        o.add("student", children);
        JsonElement promotion = mState.data.get("promotion");
        o.add("promotion", promotion == null ? new JsonArray() : promotion.deepCopy());
        JsonElement splash = mState.data.get("bg_splash");
        if (splash != null && splash.isJsonObject()) {
            o.add("bg_splash", splash.deepCopy());
        }
        return o;
    }
}

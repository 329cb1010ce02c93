// Stand-in backend for tests and local runs, not the real server: its in-memory data, loaded from
// the class path resource /stubserver/seed.json, plus sessions, SMS codes, upload tokens, stored
// pictures and static files. Areas not modelled here stay JSON arrays under their seed key
// (area(name)); each item carries "class_id" and "add_time" (unix seconds) for the unread counters.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class State {

    public static final String BUCKET_PICS = "pics";
    public static final String BUCKET_HOMEWORK = "homework";
    public static final long TOKEN_SECONDS = 30L * 24 * 3600;
    public static final long SMS_SECONDS = 10 * 60;
    /** Relation types as the app uses them: 1 father, 2 mother, 3 other relative. */
    public static final int REL_FATHER = 1;
    public static final int REL_MOTHER = 2;
    public static final int REL_RELATIVE = 3;
    /** Unread counters: area name -> UserStudentInfo field. */
    public static final String[][] UNREAD_AREAS = {
            {"notices", "student_dyn_num"}, {"photos", "student_photo_num"}, {"homework", "student_work_num"}};

    public static class School {
        public int id;
        public String name;
    }

    public static class Teacher {
        public int id;
        public int school_id;
        public String name;
        public String phone;
        public String photo;
    }

    public static class SchoolClass {
        public int id;
        public int school_id;
        public String name;
        /** Invite code parents type to find the class. */
        public String code;
        /** One character for a normal class; longer for a special class (the app's test). */
        public String class_type;
        public int grade_id;
        public int teacher_id;
        public int homework_visible = 1;
        public String photo;
    }

    public static class Student {
        public int id;
        public String name;
        public int sex;
        public String birthday;
        public String photo;
        public int class_id;
        public int award;
        public int is_vip;
        public int goods_grade_id;
        public long add_time;
    }

    public static class Parent {
        public int id;
        public String username;
        public String name;
        public int sex;
        public String photo;
        public long add_time;
        public int is_vip_free;
    }

    public static class Relation {
        public int student_id;
        public int parent_id;
        public int type;
    }

    public static class Version {
        public String platform;
        public int type;
        public String version;
        public int version_code;
        public int is_update;
        public String describe;
        public String apk;
    }

    static class Session {
        int parentId;
        long expires;
    }

    static class SmsCode {
        String code;
        long expires;
    }

    public final List<School> schools;
    public final List<Teacher> teachers;
    public final List<SchoolClass> classes;
    public final List<Student> students;
    public final List<Parent> parents;
    public final List<Relation> relations;
    public final List<Version> versions;
    /** The seed's other keys: the other areas' data (the keys modelled above are taken out). */
    public final JsonObject data;
    /** Upload tokens live this long (seconds); tests may lower it. */
    public long uploadTokenSeconds = 3600;

    private final Map<String, Session> mSessions = new HashMap<>();
    private final Map<String, SmsCode> mSms = new HashMap<>();
    private final Map<String, Long> mUploadTokens = new HashMap<>();
    private final Map<String, Map<String, byte[]>> mImages = new HashMap<>();
    private final Map<String, byte[]> mStatic = new HashMap<>();
    /** "parentId/area/classId" -> unix seconds of the last read. */
    private final Map<String, Long> mReadMarks = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    private final byte[] mUploadSecret = new byte[20];
    private final Gson mGson = new Gson();

    public State(JsonObject seed) {
        data = seed;
        mImages.put(BUCKET_PICS, new HashMap<String, byte[]>());
        mImages.put(BUCKET_HOMEWORK, new HashMap<String, byte[]>());
        makeSeedPictures(seed);
        schools = list(seed, "schools", new TypeToken<List<School>>() { }.getType());
        teachers = list(seed, "teachers", new TypeToken<List<Teacher>>() { }.getType());
        classes = list(seed, "classes", new TypeToken<List<SchoolClass>>() { }.getType());
        students = list(seed, "students", new TypeToken<List<Student>>() { }.getType());
        parents = list(seed, "parents", new TypeToken<List<Parent>>() { }.getType());
        relations = list(seed, "relations", new TypeToken<List<Relation>>() { }.getType());
        versions = list(seed, "versions", new TypeToken<List<Version>>() { }.getType());
        mRandom.nextBytes(mUploadSecret);
        for (Version v : versions) {
            putStatic(apkPath(v), makeApk(v));
        }
    }

    public static State fromSeed() throws IOException {
        InputStream in = State.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) {
            throw new IOException("seed /stubserver/seed.json not on the class path");
        }
        try (Reader r = new InputStreamReader(in, "UTF-8")) {
            return new State(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    private <T> List<T> list(JsonObject seed, String key, java.lang.reflect.Type type) {
        List<T> l = seed.has(key) ? mGson.<List<T>>fromJson(seed.remove(key), type) : null;
        return l == null ? new ArrayList<T>() : l;
    }

    /** The seed array of another area (created empty if the seed has none). */
    public JsonArray area(String name) {
        if (!data.has(name) || !data.get(name).isJsonArray()) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        mRandom.nextBytes(b);
        return hex(b);
    }

    // ---- lookups ----

    public Parent parentById(int id) {
        for (Parent p : parents) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    public Parent parentByPhone(String phone) {
        for (Parent p : parents) {
            if (p.username.equals(phone)) {
                return p;
            }
        }
        return null;
    }

    public Student student(int id) {
        for (Student s : students) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    public SchoolClass schoolClass(int id) {
        for (SchoolClass c : classes) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    public SchoolClass classByCode(String code) {
        for (SchoolClass c : classes) {
            if (code != null && c.code.equalsIgnoreCase(code.trim())) {
                return c;
            }
        }
        return null;
    }

    public School school(int id) {
        for (School s : schools) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    public Teacher teacher(int id) {
        for (Teacher t : teachers) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    public List<Relation> relationsOf(Student s) {
        List<Relation> l = new ArrayList<>();
        for (Relation r : relations) {
            if (r.student_id == s.id) {
                l.add(r);
            }
        }
        return l;
    }

    public Relation relation(Parent p, Student s) {
        for (Relation r : relations) {
            if (r.student_id == s.id && r.parent_id == p.id) {
                return r;
            }
        }
        return null;
    }

    /** The parent's children, in binding order. */
    public List<Student> childrenOf(Parent p) {
        List<Student> l = new ArrayList<>();
        for (Relation r : relations) {
            if (r.parent_id == p.id && student(r.student_id) != null) {
                l.add(student(r.student_id));
            }
        }
        return l;
    }

    public List<Student> studentsOfClass(int classId) {
        List<Student> l = new ArrayList<>();
        for (Student s : students) {
            if (s.class_id == classId && classId != 0) {
                l.add(s);
            }
        }
        return l;
    }

    /** True when one of the parent's children is in this class. */
    public boolean hasChildInClass(Parent p, int classId) {
        for (Student s : childrenOf(p)) {
            if (s.class_id == classId && classId != 0) {
                return true;
            }
        }
        return false;
    }

    public int nextStudentId() {
        int max = 0;
        for (Student s : students) {
            max = Math.max(max, s.id);
        }
        return max + 1;
    }

    public int nextParentId() {
        int max = 0;
        for (Parent p : parents) {
            max = Math.max(max, p.id);
        }
        return max + 1;
    }

    /** Next id for items of another area (max "id" + 1). */
    public int nextId(JsonArray items) {
        int max = 0;
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id")) {
                max = Math.max(max, o.get("id").getAsInt());
            }
        }
        return max + 1;
    }

    // ---- sessions ----

    public String newSession(Parent p) {
        String token = randomHex(16);
        Session s = new Session();
        s.parentId = p.id;
        s.expires = now() + TOKEN_SECONDS;
        mSessions.put(token, s);
        return token;
    }

    public Parent parentOfToken(String token) throws StandInServer.Fail {
        Session s = token == null ? null : mSessions.get(token);
        if (s == null || s.expires < now()) {
            if (s != null) {
                mSessions.remove(token);
            }
            throw new StandInServer.Fail(401, "登录已失效，请重新登录");
        }
        return parentById(s.parentId);
    }

    public long tokenExpires(String token) {
        Session s = mSessions.get(token);
        return s == null ? 0 : s.expires;
    }

    public void endSession(String token) {
        mSessions.remove(token);
    }

    // ---- SMS codes ----

    public String issueSmsCode(String phone) {
        SmsCode c = new SmsCode();
        c.code = String.format("%06d", mRandom.nextInt(1000000));
        c.expires = now() + SMS_SECONDS;
        mSms.put(phone, c);
        return c.code;
    }

    /** A right, unexpired code is used up. */
    public boolean useSmsCode(String phone, String code) {
        SmsCode c = mSms.get(phone);
        if (c == null || c.expires < now() || code == null || !c.code.equals(code.trim())) {
            return false;
        }
        mSms.remove(phone);
        return true;
    }

    // ---- unread counters ----

    public void markRead(Parent p, String area, int classId) {
        mReadMarks.put(p.id + "/" + area + "/" + classId, now());
    }

    /** Items of the area for the class, newer than the parent's last read, not posted by the parent. */
    public int unread(Parent p, String area, int classId) {
        if (classId == 0) {
            return 0;
        }
        Long mark = mReadMarks.get(p.id + "/" + area + "/" + classId);
        int n = 0;
        JsonArray items = area(area).deepCopy();
        if ("homework".equals(area)) {
            // a special class's homework counts as its homework too
            items.addAll(area("special_homework"));
        }
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("class_id") || o.get("class_id").getAsInt() != classId) {
                continue;
            }
            if (o.has("parent_id") && o.get("parent_id").getAsInt() == p.id) {
                continue;
            }
            if (mark == null || timeOf(o) > mark) {
                n++;
            }
        }
        return n;
    }

    /** "add_time" of an item as unix seconds (a number, or a "yyyy-MM-dd HH:mm:ss" text). */
    public static long timeOf(JsonObject o) {
        if (!o.has("add_time") || o.get("add_time").isJsonNull()) {
            return 0;
        }
        try {
            return o.get("add_time").getAsLong();
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.get("add_time").getAsString())
                        .getTime() / 1000;
            } catch (ParseException pe) {
                return 0;
            }
        }
    }

    public static String formatTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(seconds * 1000));
    }

    // ---- pictures and files ----

    public static String bucketOfHost(String host) {
        if ("pics2.example".equals(host)) {
            return BUCKET_PICS;
        }
        if ("homework.example".equals(host)) {
            return BUCKET_HOMEWORK;
        }
        return null;
    }

    public String imageUrl(String bucket, String key) {
        return (BUCKET_HOMEWORK.equals(bucket) ? "http://homework.example/" : "http://pics2.example/") + key;
    }

    public byte[] image(String bucket, String key) {
        Map<String, byte[]> m = mImages.get(bucket);
        return m == null ? null : m.get(key);
    }

    public void putImage(String bucket, String key, byte[] bytes) {
        mImages.get(bucket).put(key, bytes);
    }

    public byte[] staticFile(String path) {
        return mStatic.get(path);
    }

    public void putStatic(String path, byte[] bytes) {
        mStatic.put(path, bytes);
    }

    /** A solid-colour PNG for every picture URL the seed names (colour from the key). */
    private void makeSeedPictures(JsonElement e) {
        if (e.isJsonObject()) {
            for (Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                makeSeedPictures(en.getValue());
            }
        } else if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                makeSeedPictures(c);
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            for (String bucket : new String[]{BUCKET_PICS, BUCKET_HOMEWORK}) {
                String prefix = imageUrl(bucket, "");
                if (s.startsWith(prefix) && s.length() > prefix.length()) {
                    String key = s.substring(prefix.length());
                    putImage(bucket, key, solidPng(key.hashCode() | 0x404040));
                }
            }
        }
    }

    public static byte[] solidPng(int rgb) {
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            int row = y * (1 + size * 3);
            for (int x = 0; x < size; x++) {
                raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                raw[row + 3 + x * 3] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length + 64];
        int zlen = d.deflate(buf);
        d.end();
        byte[] z = new byte[zlen];
        System.arraycopy(buf, 0, z, 0, zlen);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] t = StandInServer.bytes(type);
        writeInt(out, body.length);
        out.write(t, 0, 4);
        out.write(body, 0, body.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    public static String contentTypeOf(byte[] d) {
        if (d.length > 3 && d[0] == (byte) 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return "image/png";
        }
        if (d.length > 2 && d[0] == (byte) 0xFF && d[1] == (byte) 0xD8) {
            return "image/jpeg";
        }
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
            return "image/gif";
        }
        if (d.length > 11 && d[0] == 'R' && d[1] == 'I' && d[8] == 'W' && d[9] == 'E') {
            return "image/webp";
        }
        if (d.length > 1 && d[0] == 'B' && d[1] == 'M') {
            return "image/bmp";
        }
        return "application/octet-stream";
    }

    // ---- upload tokens (Qiniu form: accessKey:sign:base64url(putPolicy)) ----

    public String issueUploadToken(String bucket) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", bucket);
        policy.addProperty("deadline", now() + uploadTokenSeconds);
        String encoded = Base64.getUrlEncoder().encodeToString(StandInServer.bytes(policy.toString()));
        // Unlike a Qiniu token, which is signed with an account's secret key, the access key here
        // is the fixed text "standin-ak" and the HMAC-SHA1 secret is 20 random bytes made once per
        // State, so a token verifies only within the instance that issued it.
        String token = "standin-ak:" + sign(encoded) + ":" + encoded;
        mUploadTokens.put(token, now() + uploadTokenSeconds);
        return token;
    }

    /** The bucket of a token this server issued and that has not run out, else null. */
    public String bucketOfUploadToken(String token) {
        // Qiniu checks an upload token by its signature and the deadline in its put policy, with
        // no list of issued tokens; this stub also requires the exact token string to be in its
        // own issued-token map, so a token it never issued gives null even when its signature and
        // deadline would pass.
        Long deadline = token == null ? null : mUploadTokens.get(token);
        String[] parts = token == null ? new String[0] : token.split(":");
        if (deadline == null || deadline < now() || parts.length != 3 || !sign(parts[2]).equals(parts[1])) {
            return null;
        }
        try {
            JsonObject policy = JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(parts[2]), "UTF-8")).getAsJsonObject();
            return policy.get("scope").getAsString().split(":")[0];
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private String sign(String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(mUploadSecret, "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(StandInServer.bytes(encodedPolicy)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sha1Hex(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    // ---- app versions ----

    public String apkPath(Version v) {
        return "/static/apk/" + v.apk;
    }

    /** The newest version for the platform and app type (type < 0: any type), or null. */
    public Version latestVersion(String platform, int type) {
        Version best = null;
        for (Version v : versions) {
            if (v.platform.equalsIgnoreCase(platform) && (v.type == type || type < 0)
                    && (best == null || compareVersions(v.version, best.version) > 0)) {
                best = v;
            }
        }
        return best;
    }

    public void publishVersion(String platform, int type, String version, int versionCode,
                               int isUpdate, String describe) {
        Version v = new Version();
        v.platform = platform;
        v.type = type;
        v.version = version;
        v.version_code = versionCode;
        v.is_update = isUpdate;
        v.describe = describe;
        v.apk = platform + "-" + type + "-" + version + ".apk";
        versions.add(v);
        putStatic(apkPath(v), makeApk(v));
    }

    /** Compares dotted numbers: "1.3.10" > "1.3.9". */
    public static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parseLong(x[i]) : 0;
            long q = i < y.length ? parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A stand-in package: a zip naming the version (not an installable app). */
    private byte[] makeApk(Version v) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // A fixed entry time: the same version always has the same bytes, as a real build does.
            ZipEntry entry = new ZipEntry("stand-in-version.txt");
            entry.setTime(315532800000L);
            zip.putNextEntry(entry);
            byte[] text = StandInServer.bytes(v.platform + " " + v.type + " " + v.version + " " + v.version_code + "\n");
            zip.write(text, 0, text.length);
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}

// Stand-in backend for tests and local runs, not the real server: home and children calls (class by
// invite code, new child, child profile, bind/unbind with relation rules, join class, flower rank,
// homework visibility).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import stubserver.StandInServer.Fail;
import stubserver.StandInServer.Reply;
import stubserver.StandInServer.Req;
import stubserver.State.Parent;
import stubserver.State.Relation;
import stubserver.State.School;
import stubserver.State.SchoolClass;
import stubserver.State.Student;
import stubserver.State.Teacher;

public class ChildrenApi {

    private StandInServer mServer;
    private State mState;

    public void register(StandInServer server) {
        mServer = server;
        mState = server.state();

        // getClassInfo(token, code): the class of an invite code and its children
        server.route("Pclass/lists", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                req.parent();
                SchoolClass c = mState.classByCode(req.str("code"));
                if (c == null) {
                    throw new Fail(404, "邀请码无效，请核对后重新输入");
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", c.id);
                o.addProperty("name", c.name);
                Teacher t = mState.teacher(c.teacher_id);
                JsonObject teacher = new JsonObject();
                if (t != null) {
                    teacher.addProperty("create_teacher_id", String.valueOf(t.id));
                    teacher.addProperty("create_teacher_name", t.name);
                    teacher.addProperty("create_teacher_photo", t.photo);
                }
                o.add("create_teacher", teacher);
                JsonArray list = new JsonArray();
                for (Student s : mState.studentsOfClass(c.id)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", s.id);
                    item.addProperty("name", s.name);
                    item.addProperty("photo", s.photo);
                    item.addProperty("is_f", hasRelation(s, State.REL_FATHER) ? 1 : 0);
                    item.addProperty("is_m", hasRelation(s, State.REL_MOTHER) ? 1 : 0);
                    item.addProperty("is_q", hasRelation(s, State.REL_RELATIVE) ? 1 : 0);
                    list.add(item);
                }
                o.add("student", list);
                return o;
            }
        });

        // addNewStudent(map: token, classid, birthday, sex, name, photo?): not bound yet
        server.route("Pclass/addstudent", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                req.parent();
                SchoolClass c = mState.schoolClass(req.num("classid", 0));
                if (c == null) {
                    throw new Fail(404, "班级不存在");
                }
                String name = req.str("name");
                if (name == null || name.length() == 0) {
                    throw new Fail(422, "请填写宝宝姓名");
                }
                if (name.length() > 20) {
                    throw new Fail(422, "姓名不能超过20个字");
                }
                Student s = new Student();
                s.id = mState.nextStudentId();
                s.name = name;
                s.sex = sex(req, 0);
                s.birthday = birthday(req.str("birthday"));
                s.class_id = c.id;
                s.goods_grade_id = c.grade_id;
                s.add_time = State.now();
                s.photo = mServer.acceptPicture(req.str("photo"), State.BUCKET_PICS, "avatar_s" + s.id);
                mState.students.add(s);
                return Reply.ok(studentInfo(s), "添加成功");
            }
        });

        // getStudentInfo(token, id)
        server.route("Pstudent/read", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                Student s = visibleStudent(p, req.num("id", 0));
                return studentInfo(s);
            }
        });

        // modifyStudentInfo(map: token, id, birthday, sex, photo?)
        server.route("Pstudent/update", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                Student s = visibleStudent(p, req.num("id", 0));
                if (mState.relation(p, s) == null && !mState.relationsOf(s).isEmpty()) {
                    throw new Fail(403, "只有宝宝的家长可以修改资料");
                }
                String name = req.has("name") ? req.str("name") : s.name;
                String birthday = req.has("birthday") ? birthday(req.str("birthday")) : s.birthday;
                int sex = sex(req, s.sex);
                String photo = mServer.acceptPicture(req.str("photo"), State.BUCKET_PICS, "avatar_s" + s.id);
                s.name = name;
                s.birthday = birthday;
                s.sex = sex;
                if (photo != null) {
                    s.photo = photo;
                }
                return Reply.ok(null, "宝宝资料已保存");
            }
        });

        // bindStudent(token, sid, type): at most one father (1) and one mother (2), relatives (3) many
        server.route("Pstudent/bind", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                Student s = visibleStudent(p, req.num("sid", 0));
                int type = req.num("type", 0);
                if (type != State.REL_FATHER && type != State.REL_MOTHER && type != State.REL_RELATIVE) {
                    throw new Fail(422, "请选择您与宝宝的关系");
                }
                if (mState.relation(p, s) != null) {
                    throw new Fail(409, "您已关注该宝宝");
                }
                if ((type == State.REL_FATHER && p.sex == 0) || (type == State.REL_MOTHER && p.sex == 1)) {
                    throw new Fail(422, "关系与您的性别不符");
                }
                if (type != State.REL_RELATIVE && hasRelation(s, type)) {
                    throw new Fail(409, type == State.REL_FATHER ? "该宝宝已有爸爸关注" : "该宝宝已有妈妈关注");
                }
                Relation r = new Relation();
                r.student_id = s.id;
                r.parent_id = p.id;
                r.type = type;
                mState.relations.add(r);
                return Reply.ok(null, "关注成功");
            }
        });

        server.route("Pstudent/unbind", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                Student s = mState.student(req.num("sid", 0));
                Relation r = s == null ? null : mState.relation(p, s);
                if (r == null) {
                    throw new Fail(404, "您未关注该宝宝");
                }
                mState.relations.remove(r);
                return Reply.ok(null, "已取消关注");
            }
        });

        // addStudentToClassThrCode(token, code, student_id); addStudentToClass sends class_id instead
        server.route("Pstudent/addclass", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                Student s = ContentApi.boundStudent(mState, p, req.num("student_id", 0));
                SchoolClass c = req.has("code") ? mState.classByCode(req.str("code"))
                        : mState.schoolClass(req.num("class_id", 0));
                if (c == null) {
                    throw new Fail(404, "班级邀请码无效");
                }
                if (s.class_id == c.id) {
                    throw new Fail(409, "宝宝已在该班级");
                }
                if (s.class_id != 0) {
                    throw new Fail(409, "宝宝已加入其他班级");
                }
                s.class_id = c.id;
                if (s.goods_grade_id == 0) {
                    s.goods_grade_id = c.grade_id;
                }
                return Reply.ok(null, "已加入" + c.name);
            }
        });

        // getStudentFlowerRank(token, class_id): the class's children who have red flowers, most first
        // (empty while no child of the class has one)
        server.route("Paward/top", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                int classId = req.num("class_id", 0);
                if (!mState.hasChildInClass(p, classId)) {
                    throw new Fail(403, "您的宝宝不在该班级");
                }
                List<Student> list = new ArrayList<>(mState.studentsOfClass(classId));
                Collections.sort(list, new Comparator<Student>() {
                    @Override
                    public int compare(Student a, Student b) {
                        return a.award != b.award ? (b.award > a.award ? 1 : -1) : (a.id < b.id ? -1 : 1);
                    }
                });
                JsonArray rank = new JsonArray();
                for (Student s : list) {
                    if (s.award == 0) {
                        continue;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("name", s.name);
                    o.addProperty("photo", s.photo);
                    o.addProperty("award", s.award);
                    rank.add(o);
                }
                return rank;
            }
        });

        // checkHomeworkReadable(token, class_id, student_id)
        server.route("PisHomeWorkVisible/read", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                Student s = ContentApi.boundStudent(mState, p, req.num("student_id", 0));
                SchoolClass c = mState.schoolClass(req.num("class_id", 0));
                if (c == null || s.class_id != c.id) {
                    throw new Fail(403, "宝宝不在该班级");
                }
                if (c.homework_visible != 1) {
                    throw new Fail(403, "本班暂未开放作业");
                }
                return Reply.ok(null, "可以查看");
            }
        });
    }

    /** A child the parent may look at: bound to them, in a class (found by its code), or not bound yet. */
    private Student visibleStudent(Parent p, int id) throws Fail {
        Student s = mState.student(id);
        if (s == null) {
            throw new Fail(404, "宝宝不存在");
        }
        if (mState.relation(p, s) == null && s.class_id == 0 && !mState.relationsOf(s).isEmpty()) {
            throw new Fail(403, "无权查看该宝宝");
        }
        return s;
    }

    private boolean hasRelation(Student s, int type) {
        for (Relation r : mState.relationsOf(s)) {
            if (r.type == type) {
                return true;
            }
        }
        return false;
    }

    static int sex(Req req, int def) throws Fail {
        int sex = req.num("sex", def);
        if (sex != 0 && sex != 1) {
            throw new Fail(422, "性别不正确");
        }
        return sex;
    }

    /** "yyyy-M-d" (a real date, not in the future) as "yyyy-MM-dd". */
    private static String birthday(String value) throws Fail {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
        in.setLenient(false);
        Date d;
        try {
            d = value == null ? null : in.parse(value.trim());
        } catch (ParseException e) {
            d = null;
        }
        if (d == null || !value.trim().matches("\\d{4}-\\d{1,2}-\\d{1,2}") || d.after(new Date())) {
            throw new Fail(422, "请选择正确的生日");
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    /** StudentInfo: profile, class and school, the class invite code and the relatives. */
    JsonObject studentInfo(Student s) {
        SchoolClass c = mState.schoolClass(s.class_id);
        School school = c == null ? null : mState.school(c.school_id);
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("name", s.name);
        o.addProperty("photo", s.photo);
        o.addProperty("sex", s.sex);
        o.addProperty("birthday", s.birthday);
        o.addProperty("class_id", c == null ? 0 : c.id);
        o.addProperty("class_name", c == null ? "" : c.name);
        o.addProperty("class_photo", c == null ? null : c.photo);
        o.addProperty("school_id", school == null ? 0 : school.id);
        o.addProperty("school_name", school == null ? "" : school.name);
        o.addProperty("code", c == null ? "" : c.code);
        JsonArray rels = new JsonArray();
        for (Relation r : mState.relationsOf(s)) {
            Parent rp = mState.parentById(r.parent_id);
            JsonObject ro = new JsonObject();
            ro.addProperty("iphone", rp.username);
            ro.addProperty("name", rp.name);
            ro.addProperty("photo", rp.photo);
            ro.addProperty("type", r.type);
            rels.add(ro);
        }
        o.add("relations", rels);
        return o;
    }

    /** UserStudentInfo: one of the parent's children, with the unread counters of its class. */
    static JsonObject userStudentInfo(State state, Parent p, Student s) {
        SchoolClass c = state.schoolClass(s.class_id);
        School school = c == null ? null : state.school(c.school_id);
        Relation r = state.relation(p, s);
        JsonObject o = new JsonObject();
        o.addProperty("student_id", s.id);
        o.addProperty("student_name", s.name);
        o.addProperty("student_photo", s.photo);
        o.addProperty("student_sex", s.sex);
        o.addProperty("student_birthday", s.birthday);
        o.addProperty("student_class_id", c == null ? 0 : c.id);
        o.addProperty("class_name", c == null ? "" : c.name);
        o.addProperty("class_type", c == null ? "" : c.class_type);
        o.addProperty("school_id", school == null ? 0 : school.id);
        o.addProperty("school_name", school == null ? "" : school.name);
        o.addProperty("parent_type", r == null ? 0 : r.type);
        o.addProperty("is_vip", s.is_vip);
        o.addProperty("goods_grade_id", s.goods_grade_id);
        o.addProperty("award", s.award);
        for (String[] area : State.UNREAD_AREAS) {
            o.addProperty(area[1], state.unread(p, area[0], c == null ? 0 : c.id));
        }
        return o;
    }
}

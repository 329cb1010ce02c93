/*
 * Shows a student's profile, loaded by the id passed in the launching intent, and lets the
 * signed-in parent choose a relation type to bind to that student. initViews seeds relLayouts with
 * the selectable layouts and starts the fetch. renderView fills in relations that already exist,
 * removes their layouts from relLayouts, and sets hasBindStudent when one belongs to the current
 * user. A choice arrives through selectedRelation or through the radio group, which is used when
 * the student has no relations. The save click turns the choice into a type code, checks it
 * against the user's sex, and posts bindStudent.
 */
package com.melrenex.parent.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.melrenex.common.activity.BaseAvatarActivity;
import com.melrenex.common.glide.GlideCircleTransform;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.CircleImageUtil;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.CropAvatarUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.listener.SelectedRelationListener;
import com.melrenex.parent.pojo.StudentInfo;
import com.melrenex.parent.pojo.StudentRelation;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.Events;
import com.melrenex.parent.widget.CommonBabyRelationLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit.Call;

public class SelectBabyRelationActivity extends BaseAvatarActivity implements SelectedRelationListener {

    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.img_camera)
    ImageView imgCamera;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_birth)
    TextView tvBirth;
    @BindView(R.id.radio_no_mom)
    RadioButton radioNoMom;
    @BindView(R.id.radio_no_dad)
    RadioButton radioNoDad;
    @BindView(R.id.radio_no_folk)
    RadioButton radioNoFolk;
    @BindView(R.id.layout_relations_none)
    RadioGroup layoutRelationsNone;
    @BindView(R.id.layout_rel_mom)
    CommonBabyRelationLayout layoutRelMom;
    @BindView(R.id.layout_rel_dad)
    CommonBabyRelationLayout layoutRelDad;
    @BindView(R.id.layout_rel_folk1)
    CommonBabyRelationLayout layoutRelFolk1;
    @BindView(R.id.layout_rel_folk2)
    CommonBabyRelationLayout layoutRelFolk2;
    @BindView(R.id.layout_relations_has)
    LinearLayout layoutRelationsHas;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_rel_error)
    TextView tvRelError;

    /**
     * Layouts the user may still choose from: renderView removes those already taken, and
     * selectedRelation resets the click state only on these.
     */
    private ArrayList<CommonBabyRelationLayout> relLayouts = new ArrayList<>();
    private StudentInfo studentDetail;

    /**
     * Set by renderView when an existing relation's phone matches the user's username; while true,
     * selectedRelation refuses every selection.
     */
    boolean hasBindStudent = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sel_baby_relation;
    }

    @Override
    public void initViews() {
        // layoutRelFolk2 is never added, so it can never be selected; it only displays relations
        // whose type falls to the default case of getRelationLayout.
        relLayouts.add(layoutRelMom);
        relLayouts.add(layoutRelDad);
        relLayouts.add(layoutRelFolk1);
        getChildDetail();
    }

    private void getChildDetail(){
        // Falls back to 0 when the extra is absent, and that id is still sent to getStudentInfo.
        int id = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME, 0);
        setProgressVisibility(true);
        Call<RspData<StudentInfo>> call =
        RetrofitConfig.createService().getStudentInfo(CommonData.mUserInfo.token, id);
        call.enqueue(new APICallback<RspData<StudentInfo>>(this) {
            @Override
            public void onSuccess(RspData<StudentInfo> responseData) {
                studentDetail = responseData.data;
                renderView();
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
                // Closing on error means renderView only ever runs after studentDetail has been
                // assigned.
                SelectBabyRelationActivity.this.finish();
            }
        });
    }

    private void renderView(){
        tvName.setText(studentDetail.getName());
        tvBirth.setText(reformatBirth(studentDetail.getBirthday()));
        // The name view is activated only for sex 1; any other value leaves it inactive.
        tvName.setActivated(studentDetail.getSex() == 1);

        if(!TextUtils.isEmpty(studentDetail.getPhoto())){
            Glide.with(this).load(CommonUtil.getPhotoUrl(studentDetail.getPhoto()))
                    .transform(new GlideCircleTransform(this)).into(imgAvatar);
        }

        // With relations present, the four relation layouts are shown; otherwise the radio group
        // replaces them.
        if(studentDetail.getRelations().size()>0){
            layoutRelationsHas.setVisibility(View.VISIBLE);
            layoutRelationsNone.setVisibility(View.GONE);
            for (StudentRelation item : studentDetail.getRelations()){
                // Two relations with the same type, or two with types outside 1 to 3, land on the
                // same layout, and the later one overwrites it; a second remove of the same layout
                // has no effect.
                CommonBabyRelationLayout layout = getRelationLayout(item.getType());
                relLayouts.remove(layout);

                if(!TextUtils.isEmpty(item.getPhoto())){
                    layout.setImgAvatar(item.getPhoto());
                }
                layout.setName(item.getName());
                layout.setHidePhone(item.getIphone());
                layout.setNullClickListener();

                // A case-insensitive match between the relation's phone and the user's username
                // marks the student as already bound to this user.
                if(item.getIphone().equalsIgnoreCase(CommonData.mUserInfo.username)){
                    hasBindStudent = true;
                }
            }

            // Once dad, mom and folk1 are all taken, no choice is left, so the save button is
            // hidden.
            if(relLayouts.size()==0){
                tvSave.setVisibility(View.INVISIBLE);
            }
            // Each layout still free shows the no-relation label.
            for (CommonBabyRelationLayout layout : relLayouts){
                layout.setName(R.string.str_baby_no_rels);
            }
        }else{
            layoutRelationsHas.setVisibility(View.GONE);
            layoutRelationsNone.setVisibility(View.VISIBLE);
            // In the no-relation case, checking any radio button enables save.
            layoutRelationsNone.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    tvSave.setEnabled(true);
                }
            });
        }

        // Runs in both branches, after the listener is attached, so save starts disabled until the
        // user makes a choice.
        tvSave.setEnabled(false);
    }

    /**
     * Expects a birthday made of at least three hyphen-separated parts; the first three are passed
     * to the format string in order.
     */
    private String reformatBirth(String birth){
        String[] bs = birth.split("-");
        return StringUtil.CpStrStr3Para(R.string.str_student_birth, bs[0], bs[1], bs[2]);
    }

    /**
     * Type codes: 1 is dad, 2 is mom, 3 is folk1, and any other value is folk2.
     * getBabyRelationType and isErrorGenderRelType use the same codes.
     */
    private CommonBabyRelationLayout getRelationLayout(int type){
        CommonBabyRelationLayout layout;
        switch (type){
            case 1:
                layout = layoutRelDad;
                break;
            case 2:
                layout = layoutRelMom;
                break;
            case 3:
                layout = layoutRelFolk1;
                break;
            default:
                layout = layoutRelFolk2;
                break;
        }
        return layout;
    }

    @Override
    protected void doPhotoExtras() {
        Bitmap photo = decodeCropUri();
        imgAvatar.setImageBitmap(CircleImageUtil.getRoundedCornerBitmapChangeSize(photo));
    }

    @OnClick({R.id.tv_save, R.id.img_camera})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                bindStudentAndParentAction();
                break;
            case R.id.img_camera:
                // The image-source popup is anchored to the relations container.
                CropAvatarUtil.showSelectImageSroucePop(this, layoutRelationsHas);
                break;
            default:
                break;
        }
    }

    private void bindStudentAndParentAction(){
        // A result of 0 means no relation was chosen, so the request is never sent.
        int relationType = getBabyRelationType();
        if(relationType == 0){
            CommonUtil.showToast(R.string.str_error_select_type_first);
            return;
        }else if(isErrorGenderRelType(relationType)){
            CommonUtil.showToast(R.string.str_error_select_correct_type);
            return;
        }
        setProgressVisibility(true);
        Call<RspData> call =
                RetrofitConfig.createService().bindStudent(CommonData.mUserInfo.token, studentDetail.getId(), relationType);
        call.enqueue(new APICallback<RspData>(this) {
            @Override
            public void onSuccess(RspData responseData) {
                // On success, listeners receive AddBabySucEvent, MainActivity opens with int
                // parameter 10, and this screen closes. On error, only a toast is shown and the
                // user stays here.
                EventBus.getDefault().post(new Events.AddBabySucEvent());
                IntentActivityUtil.toActivityIntParam(SelectBabyRelationActivity.this,
                        MainActivity.class, 10);
                SelectBabyRelationActivity.this.finish();
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
            }
        });
    }

    /**
     * Rejects dad (1) for a user of sex 0 and mom (2) for a user of sex 1. For example, sex 0 with
     * type 1 returns true and a toast is shown. Every other combination passes.
     */
    private boolean isErrorGenderRelType(int relationType){
        return ((CommonData.mUserInfo.sex == 0 && relationType == 1)
                || (CommonData.mUserInfo.sex == 1 && relationType == 2));
    }

    /**
     * The visibility of layoutRelationsHas decides which controls are read. Checks run in the
     * order dad, mom, folk, and a later match overwrites an earlier one, so if several are
     * selected the highest code wins.
     */
    private int getBabyRelationType(){
        int type = 0;
        if(layoutRelationsHas.getVisibility() == View.VISIBLE){
            if(layoutRelDad.isSelected()){
                type = 1;
            }
            if(layoutRelMom.isSelected()){
                type = 2;
            }
            if(layoutRelFolk1.isSelected()){
                type = 3;
            }
        }else{
            if(radioNoDad.isChecked()){
                type = 1;
            }
            if(radioNoMom.isChecked()){
                type = 2;
            }
            if(radioNoFolk.isChecked()){
                type = 3;
            }
        }
        return type;
    }

    @Override
    public void selectedRelation(CommonBabyRelationLayout layout) {
        if(hasBindStudent){
            CommonUtil.showToast(R.string.str_baby_bind_already);
        }else{
            for(CommonBabyRelationLayout layout1 : relLayouts){
                layout1.setClickItem(false);
            }
            layout.setClickItem(true);
            tvSave.setEnabled(true);
        }
    }
}

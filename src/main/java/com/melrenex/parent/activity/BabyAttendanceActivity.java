/*
 * Shows one student's attendance calendar for a school term, one month at a time, and lets a
 * parent set or clear a leave day. fetchMonthAbsenseData loads the term bounds and that month's
 * leave records from the server. initMonthDate, on its first run, derives the range of term months
 * from those bounds. initSingleMonthData then turns the selected month into grid cells, which
 * renderRecycler draws in a seven-column grid. Tapping a cell leads through tryToChangeLeaveStatus
 * to a reason dialog and callChgLeaveStatusAPI, and changeStudentDayLeaveStatus writes the reply
 * into the shared absence list, absence map and cell list before redrawing.
 */
package com.melrenex.parent.activity;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrenex.common.activity.BaseActivity;
import com.melrenex.common.adapter.DividerLine;
import com.melrenex.common.listener.StudentLeaveReasonListener;
import com.melrenex.common.pojo.BabyAbsenceInfo;
import com.melrenex.common.pojo.BabyAttendanceDayPojo;
import com.melrenex.common.pojo.MonthDatePojo;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.CommonDlgUtil;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.DateTimeUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.pojo.BabyMonthLeaveInfo;
import com.melrenex.parent.retrofit.APICommonCallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.UMengEventAnalyticsUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.Months;

import retrofit.Call;

/**
 * @description 宝贝出勤记录
 */
public class BabyAttendanceActivity extends BaseActivity {

  @BindView(R.id.tv_student_header)
  TextView tvStudentHeader;
  @BindView(R.id.img_month_left)
  ImageView imgMonthLeft;
  @BindView(R.id.tv_month)
  TextView tvMonth;
  @BindView(R.id.img_month_right)
  ImageView imgMonthRight;
  @BindView(R.id.recycler_month)
  RecyclerView recyclerMonth;
  @BindView(R.id.layout_single_date)
  RelativeLayout layoutSingleDate;

  /**
   * Index into mMonthDatas of the month on screen; 0 is the term's first month and maxMonth the
   * last, and onViewClicked keeps it within that range.
   */
  private int monthIdx = 0;
  private int maxMonth = 0;

  /**
   * The date picked in the grid is kept here because the leave request and its reply handler read
   * it after the dialog closes.
   */
  private DateTime tryChangeLeaveStatusDate;
  private BabyAttendanceDayPojo tryChangeDayStatus;

  private String strTermStartDate; // 学期开始时间
  private String strTermEndDate; // 学期结束时间

  /**
   * Keyed by absence_date in yyyy-MM-dd form, matching the strings built in initSingleMonthData; a
   * date listed twice keeps the later entry.
   */
  private HashMap<String, BabyAbsenceInfo> mAbsenceDateMap = new HashMap<>(); // 请假时间段
  private ArrayList<BabyAbsenceInfo> mAbsenceDateList = new ArrayList<>(); // 请假时间段
  /**
   * Cells of the month grid, leading blanks included; the adapter holds this same list, so it is
   * cleared and refilled in place, never replaced.
   */
  private ArrayList<BabyAttendanceDayPojo> dayDatas = new ArrayList<>();
  private ArrayList<MonthDatePojo> mMonthDatas;
  private CommonAdapter<BabyAttendanceDayPojo> mMonthAdapter;

  private DateTime todayDate;
  /**
   * Stays null until the first successful fetch, and initMonthDate uses that to compute the term
   * range only once.
   */
  private DateTime termBeginDate;
  private DateTime termEndDate;

  @Override public int getLayoutId() {
    return R.layout.activity_attendance;
  }

  @Override public void initViews() {
    tvStudentHeader.setText(StringUtil.CpStrStrPara(R.string.str_leave_student_heander,
        CommonData.mCurStudent.getStudent_name()));

    // 查询宝贝当月请假信息
    fetchMonthAbsenseData(new DateTime());
  }

  /**
   * 渲染按钮点击状态
   */
  private void renderBtnView(){
    // The arrows are hidden at the first and last term month, so paging cannot leave the bounds of
    // mMonthDatas.
    imgMonthLeft.setVisibility(monthIdx == 0 ? View.INVISIBLE : View.VISIBLE);
    imgMonthRight.setVisibility(monthIdx == maxMonth ? View.INVISIBLE : View.VISIBLE);
  }

  /**
   * 初始化月份内所有日期详单
   */
  private void initMonthDate() {
    // Runs once, and needs strTermStartDate and strTermEndDate, so the first call must come from a
    // successful fetch; todayDate is fixed here and not refreshed afterwards.
    if (termBeginDate == null){
      todayDate = new DateTime();
      termBeginDate = new DateTime(strTermStartDate);
      termEndDate = new DateTime(strTermEndDate);

      if (todayDate.isAfter(termEndDate)){
        // Months are counted from the first day of the term's first month. For example, a term
        // starting on January 20th with today March 5th gives index 2. If the term is already
        // over, the last term month is shown.
        monthIdx = (Months.monthsBetween(termBeginDate.withDayOfMonth(1), termEndDate)).getMonths();
      } else {
        monthIdx = (Months.monthsBetween(termBeginDate.withDayOfMonth(1), todayDate)).getMonths();
      }
      // Index of the term's last month; for example, a term from September 1 to January 31 gives
      // 4, so valid indices run from 0 to 4.
      maxMonth = (Months.monthsBetween(termBeginDate.withDayOfMonth(1), termEndDate)).getMonths();
      mMonthDatas = DateTimeUtil.classMonthsDate(strTermStartDate, strTermEndDate);
    }
    renderBtnView();

    // 初始化单月日历详单
    MonthDatePojo curMonth = mMonthDatas.get(monthIdx);
    tvMonth.setText(curMonth.monthDate.toString(StringUtil.CpStrGet(R.string.str_month_date_format)));
    // The grid is built with whatever absences are in the map at this moment; the fetch reply
    // refills the map and builds the grid again.
    initSingleMonthData();
    // 生成请假的日历表格
    renderRecycler();
  }

  /**
   * 查询月份内的学生的请假信息
   */
  private void fetchMonthAbsenseData(DateTime monthDate){
    // The reply carries the term dates as well as the month's leave list, so this one call both
    // sets up and refreshes the calendar.
    HashMap<String, Object> params = new HashMap<>();
    params.put("token", CommonData.mUserInfo.token);
    params.put("class_id", CommonData.mCurStudent.getStudent_class_id());
    params.put("student_id", CommonData.mCurStudent.getStudent_id());
    params.put("month", DateTimeUtil.formatMonthTime(monthDate));

    Call<RspData<BabyMonthLeaveInfo>> leaveCall = RetrofitConfig.createService().leaveForMonthStudent(params);
    leaveCall.enqueue(new APICommonCallback<RspData<BabyMonthLeaveInfo>>(this) {
      @Override public void onSuccess(RspData<BabyMonthLeaveInfo> responseData) {
        mAbsenceDateMap.clear();
        mAbsenceDateList.clear();

        strTermStartDate = responseData.data.start_date;
        // If the device clock is before the term start, no month can be shown, so both arrows are
        // disabled and the calendar is left unbuilt.
        if (new DateTime().isBefore(new DateTime(strTermStartDate))){
          CommonUtil.showToast(R.string.str_check_phone_date);
          imgMonthLeft.setEnabled(false);
          imgMonthRight.setEnabled(false);
        } else {
          strTermEndDate = responseData.data.end_date;
          // 初始化日历表
          initMonthDate();
          // Absences are added after initMonthDate, so its render shows no leave marks; the second
          // initSingleMonthData and renderRecycler pass below places them.
          mAbsenceDateList.addAll(responseData.data.list);
          // 标记请假时间段
          for (BabyAbsenceInfo info : mAbsenceDateList){
            mAbsenceDateMap.put(info.absence_date, info);
          }
          // 初始化单月日历详单
          initSingleMonthData();
          // 生成请假的日历表格
          renderRecycler();
        }
      }

      // A failed reply leaves the screen as it was.
      @Override public void onFailAction(RspData<BabyMonthLeaveInfo> responseData) {
      }

      @Override public void onError(String error) {
        CommonUtil.showToast(error);
      }
    });
  }

  /**
   * 生成请假表格
   */
  private void renderRecycler() {
    // The adapter, divider and layout manager are created only once; later calls only notify,
    // because dayDatas is changed in place. Adding the divider on every call would stack
    // decorations.
    if (mMonthAdapter == null) {
      mMonthAdapter = new CommonAdapter<BabyAttendanceDayPojo>(this, R.layout.layout_date_day, dayDatas) {
        @Override
        protected void convert(ViewHolder holder, final BabyAttendanceDayPojo dayData, int position) {
          TextView dayText = holder.getView(R.id.tv_month_day);

          // Type 1 marks today, which shows a label instead of its day number.
          if (dayData.type == 1) {
            dayText.setText(R.string.str_work_today);
          } else {
            dayText.setText(dayData.value);
          }

          if (dayData.type == 0) // 普通日
          {
            dayText.setTextColor(-10527394);
          } else if (dayData.type == 1) // 今天
          {
            dayText.setTextColor(Color.WHITE);
          } else if (dayData.type == 2) // 无效
          {
            dayText.setTextColor(-3092529);
          } else if (dayData.type == 3) // 过期日
          {
            dayText.setTextColor(-3092529);
          }

          // 清空请假图标
          holder.setImageBitmap(R.id.img_absence_type, null);
          // The icon is cleared first because cell views are reused. An absence_type other than 1
          // or 2, such as the 0 set after a leave is cleared, leaves it empty.
          if (dayData.absence_type == 1) { // 事假
            holder.setImageResource(R.id.img_absence_type, R.drawable.icon_leave_affair_small);
          } else if (dayData.absence_type == 2) { // 病假
            holder.setImageResource(R.id.img_absence_type, R.drawable.icon_leave_sick_small);
          }

          // Only today's cell is activated, so the layout can give it its own look.
          holder.getView(R.id.layout_container).setActivated(dayData.type == 1);

          // 响应点击事件
          holder.getView(R.id.layout_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Past days and the blank leading cells ignore taps.
              if (dayData.type != 3 && !TextUtils.isEmpty(dayData.value)) {

                // The date is monthDate moved forward by the day number minus one; for value "12"
                // that is monthDate plus 11 days, the same mapping initSingleMonthData uses to
                // look up absences.
                DateTime selectedDate = mMonthDatas.get(monthIdx).monthDate
                        .plusDays(Integer.parseInt(dayData.value) - 1);

                tryToChangeLeaveStatus(selectedDate, dayData);
              }
            }
          });
        }
      };

      setDivideLine();
      recyclerMonth.setAdapter(mMonthAdapter);
    } else {
      mMonthAdapter.notifyDataSetChanged();
    }
  }

  /**
   * 尝试修改宝贝的请假状态，如果原始状态有，则修改宝贝状态
   *
   * @param curDateTime 目标修改状态时间
   * @param oriAbsence 目标修改状态时间的原始状态
   */
  private void tryToChangeLeaveStatus(DateTime curDateTime, final BabyAttendanceDayPojo oriAbsence) {
    // Kept in fields because the request and its reply run later, after the dialog closes; the
    // dialog opens with the day's current absence type.
    tryChangeLeaveStatusDate = curDateTime;
    tryChangeDayStatus = oriAbsence;
    CommonDlgUtil.showStudentLeaveReasonDlg(this, oriAbsence.absence_type, new StudentLeaveReasonListener() {
      @Override public void studentLeaveStatus(int leaveReason) {
        callChgLeaveStatusAPI(leaveReason);
      }
    });
  }

  /**
   * 请求服务器修改学生的单日请假状态
   */
  private void callChgLeaveStatusAPI(int leaveReason){
    setProgressVisibility(true);
    HashMap<String, Object> params = new HashMap<>();
    params.put("token", CommonData.mUserInfo.token);
    params.put("class_id", CommonData.mCurStudent.getStudent_class_id());
    params.put("student_id", CommonData.mCurStudent.getStudent_id());
    params.put("type", leaveReason);
    // The date is sent in the same format that keys the absence map.
    params.put("date", DateTimeUtil.formatDateTime(tryChangeLeaveStatusDate));

    Call<RspData<BabyAbsenceInfo>> leaveCall = RetrofitConfig.createService().leaveForSingleStudent(params);
    leaveCall.enqueue(new APICommonCallback<RspData<BabyAbsenceInfo>>(this) {
      @Override public void onSuccess(RspData<BabyAbsenceInfo> responseData) {
        BabyAbsenceInfo resultData = responseData.data;
        changeStudentDayLeaveStatus(resultData);
        UMengEventAnalyticsUtils.AskforLeaveEvent(BabyAttendanceActivity.this);
      }

      // A failed reply that still carries data is applied as if it were a success.
      @Override public void onFailAction(RspData<BabyAbsenceInfo> responseData) {
        BabyAbsenceInfo resultData = responseData.data;
        if (resultData != null) {
          changeStudentDayLeaveStatus(resultData);
        }
      }

      @Override public void onError(String error) {
        CommonUtil.showToast(error);
      }
    });
  }

    /**
     * 改变学生对应日期的请假信息
     * @param resultData
     */
  private void changeStudentDayLeaveStatus(BabyAbsenceInfo resultData){
    String changeStatusDate = DateTimeUtil.formatDateTime(tryChangeLeaveStatusDate);

    int idx;
    // A null result means the leave was cleared. The entry is dropped, and a placeholder with type
    // 0 is built so the cell loses its icon.
    if (resultData == null) { // 清空请假信息
      mAbsenceDateMap.remove(changeStatusDate);
      // 移除已经存在的请假信息
      for (BabyAbsenceInfo absenceInfo : mAbsenceDateList){
        if (absenceInfo.absence_date.equalsIgnoreCase(changeStatusDate)){
          // The loop breaks right after the removal, because iterating further over a list changed
          // this way would throw ConcurrentModificationException.
          mAbsenceDateList.remove(absenceInfo);
          break;
        }
      }

      resultData = new BabyAbsenceInfo();
      resultData.absence_date = changeStatusDate;
      resultData.user_type = 0;
      resultData.type = 0;
      idx = tryChangeLeaveStatusDate.getDayOfMonth() - 1;
    } else {
      idx = tryChangeLeaveStatusDate.getDayOfMonth() - 1;
      // 移除已经存在的请假信息
      for (BabyAbsenceInfo absenceInfo : mAbsenceDateList){
        // An earlier record for the same date is replaced rather than duplicated.
        if (absenceInfo.absence_date.equalsIgnoreCase(changeStatusDate)){
          mAbsenceDateList.remove(absenceInfo);
          break;
        }
      }

      resultData.absence_date = changeStatusDate;
      // 缓存返回的请假信息
      mAbsenceDateList.add(resultData);
      mAbsenceDateMap.put(resultData.absence_date, resultData);
    }

    // 把返回的请假信息更新到日历表格中
    BabyAttendanceDayPojo dayAbsenceInfo = dayDatas.get(mMonthDatas.get(monthIdx).offsetFirstDay + idx);
    dayAbsenceInfo.absence_type = resultData.type;
    dayAbsenceInfo.user_type = resultData.user_type;
    // 更新一下日历表格
    renderRecycler();
  }

  /**
   * 渲染日历分割线
   */
  private void setDivideLine() {
    final DividerLine dividerLine = new DividerLine(2);

    dividerLine.setSize(1);
    dividerLine.setColor(-7085347);

    recyclerMonth.addItemDecoration(dividerLine);
    // Seven columns give one row per week, which the column checks in initSingleMonthData rely on.
    recyclerMonth.setLayoutManager(new GridLayoutManager(this, 7, GridLayoutManager.VERTICAL, false));
  }

  /**
   * 初始化月份内所有日期详单
   */
  private void initSingleMonthData() {
    MonthDatePojo singleMonthData = mMonthDatas.get(monthIdx);
    dayDatas.clear();

    // True only when at least one full month lies between the shown month's date and today, so
    // every cell of that month counts as past.
    boolean isBeforeCurMonth = (Months.monthsBetween(singleMonthData.monthDate, todayDate)).getMonths() > 0;
    boolean isCurrentMonth = DateTimeUtil.isSameMonth(todayDate, singleMonthData.monthDate);

    // Builds monthDays cells, of which the first offsetFirstDay are left blank.
    for (int i = 0; i < singleMonthData.monthDays; i++) {
      BabyAttendanceDayPojo dayInfo = new BabyAttendanceDayPojo();
      if (i < singleMonthData.offsetFirstDay) {
        dayInfo.value = "";
      } else {
        dayInfo.value = "" + (i - singleMonthData.offsetFirstDay + 1);

        String curDayStr = (singleMonthData.monthDate.plusDays(i - singleMonthData.offsetFirstDay)).toString("yyyy-MM-dd");

        if (mAbsenceDateMap.containsKey(curDayStr)) {
          dayInfo.absence_type = mAbsenceDateMap.get(curDayStr).absence_reason_id;
          dayInfo.user_type = mAbsenceDateMap.get(curDayStr).user_type;
        }
      }

      // Columns 0 and 6 of the seven-column grid are marked invalid, including blank cells.
      if (i % 7 == 0 || i % 7 == 6) {
        dayInfo.type = 2; // 无效日
      }

      // Later checks override earlier ones: a past month beats the column rule, and in the current
      // month today's cell beats both. With offset 2 and today the 15th, day numbers below 15
      // become type 3 and cell 16 becomes type 1. Blank cells also get type 3, because their day
      // number is at most 0.
      if (isBeforeCurMonth) {
        dayInfo.type = 3; // 过期日
      }
      if (isCurrentMonth) {
        int idx = (i - singleMonthData.offsetFirstDay + 1); // 当前日期
        if (idx < todayDate.getDayOfMonth()) {
          dayInfo.type = 3; // 过期日
        }
        if (i == todayDate.getDayOfMonth() + singleMonthData.offsetFirstDay - 1) {
          dayInfo.type = 1; // 今日
        }
      }
      dayDatas.add(dayInfo);
    }
  }

  @OnClick({R.id.img_month_left, R.id.img_month_right})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.img_month_left:
        // initMonthDate redraws the new month at once from the current map, and the fetch then
        // reloads that month's absences and redraws it again.
        if (monthIdx > 0) {
          monthIdx--;
          // 重新加载月历表格
          initMonthDate();
          fetchMonthAbsenseData(mMonthDatas.get(monthIdx).monthDate);
        }
        break;
      case R.id.img_month_right:
        if (monthIdx < maxMonth) {
          monthIdx++;
          // 重新加载月历表格
          initMonthDate();
          fetchMonthAbsenseData(mMonthDatas.get(monthIdx).monthDate);
        }
        break;
    }
  }
}

/*
 * Shows a team's members so one can be picked for an @-mention; it is opened for a result by
 * start, with the team id and team as extras. initData reads the extras, builds the list views,
 * then fetches the members. The fetched list is turned into rows on a background executor, and the
 * rows are handed to the main thread through handler to fill x7TeamMemberBeanList, the list the
 * adapter was built over. Rows run @all (only when the current user is owner or manager), then the
 * owner, managers and assistants, then ordinary members sorted with the pinyin comparator. The
 * search box refilters that list on each edit, and the side bar jumps to a letter section.
 */
package com.netease.nim.uikit.business.ait.selector;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.ait.selector.adapter.AitContactAdapter;
import com.netease.nim.uikit.business.ait.selector.model.AitContactItem;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.team.model.X7TeamMemberBean;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.x7.activity.sdk.X7SDKBaseAct;
import com.netease.nim.uikit.x7.adapter.X7AitMemberAdapter;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.netease.nim.uikit.x7.myview.SideBar;
import com.netease.nim.uikit.x7.util.CharacterParser;
import com.netease.nim.uikit.x7.util.PinyinComparator;
import com.netease.nim.uikit.x7.util.X7RuanjianpanUtil;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.manager.ExecutorHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AitContactSelectorActivity extends X7SDKBaseAct {

    private static final String EXTRA_ID = "EXTRA_ID";

    public static final int REQUEST_CODE = 16;

    public static final String RESULT_TYPE = "type";
    public static final String RESULT_DATA = "data";
    public static final String RESULT_all_teamMember = "RESULT_all_teamMember";

    private AitContactAdapter adapter;

    private List<AitContactItem> items;

    private static final String EXTRA_team = "EXTRA_team";
    private static final String EXTRA_ROBOT = "EXTRA_ROBOT";

    private String teamId;

    /**
     * 锚点相关
     */
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private X7AitMemberAdapter x7AitMemberAdapter;
    /**
     * The adapter is built over this list; loaded rows are appended to it on the main thread, and
     * every search scans it.
     */
    private List<X7TeamMemberBean> x7TeamMemberBeanList = new ArrayList<>();
    /**
     * The loader collects the owner and managers/assistants here, with the owner kept at index 0;
     * as a field that is never cleared here, it keeps rows from earlier loads.
     */
    private List<X7TeamMemberBean> x7ManagerList = new ArrayList<>();
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private SideBar sideBar;
    /**
     * 用于更新界面
     */
    private Handler handler = new Handler();
    /**
     * 群成员模块
     */
    private List<TeamMember> memberList;

    /**
     * 搜索框
     */
    private EditText searchContent_et;
    private ImageView clear_iv;


    /**
     * 助理角色集合
     */
    private Map<String, String> teamAssistantMap;
    /**
     * 是否为IM群主
     */
    private boolean isIMOwner = false;

    /**
     * The cast means context must be an Activity, which gets the answer through its result
     * callback with REQUEST_CODE. The id extra is set only when non-null and the robot flag only
     * when ait is true, so parseIntent otherwise reads null and false.
     */
    public static void start(Context context, String teamId, boolean ait, Team team) {
        Intent intent = new Intent();
        if (teamId != null) {
            intent.putExtra(EXTRA_ID, teamId);
        }
        if (ait) {
            intent.putExtra(EXTRA_ROBOT, true);
        }
        intent.putExtra(EXTRA_team, team);
        intent.setClass(context, AitContactSelectorActivity.class);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    private boolean addRobot;


    /**
     * Any failure here is only logged, leaving teamId or teamAssistantMap unset; the loader later
     * reads the assistant map once for each member.
     */
    private void parseIntent() {
        try {
            Intent intent = getIntent();
            teamId = intent.getStringExtra(EXTRA_ID);
            addRobot = intent.getBooleanExtra(EXTRA_ROBOT, false);

            //取出指定的群
            Team team = (Team) intent.getSerializableExtra(EXTRA_team);
            //取出群助理角色集合
            teamAssistantMap = YunXinDataManager.getInstance().getAssistantHashMap(team);

        } catch (Exception e) {
            AbsNimLog.e("mlog", "parseIntent()数据出错：" + e);
        }
    }

    /**
     * The list, adapter, parser, comparator and search views are set up before requestData and
     * setSearchTeamMember because both use them.
     */
    private void x7Init() {
        NimToolBarOptions options = new NimToolBarOptions();
        options.titleId = R.string.team_member;
        setToolBar(R.id.toolbar, options);
        setTopTitleBackground(R.id.app_bar_layout, R.id.toolbar);

        recyclerView = (RecyclerView) findViewById(R.id.member_list);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        x7AitMemberAdapter = new X7AitMemberAdapter(x7TeamMemberBeanList, this);
        recyclerView.setAdapter(x7AitMemberAdapter);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.act_aitMember_sideBar);

        searchContent_et = (EditText) findViewById(R.id.x7_search_content_et);
        clear_iv = (ImageView) findViewById(R.id.x7_search_clear_iv);

        /**
         * 加载群成员数据
         */
        requestData();
        /**
         * 筛选事件
         */
        setSearchTeamMember();

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used; -1 is treated as no
                // matching section, so the list stays where it is.
                int position = x7AitMemberAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {//避免滑到导航后无法恢复原来位置
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

    }

    /**
     * A failed fetch or a null or empty member list posts nothing, leaving the list empty;
     * otherwise row building moves off the callback onto the shared executor.
     */
    private void requestData() {
        NimUIKit.getTeamProvider().fetchTeamMemberList(teamId, new SimpleCallback<List<TeamMember>>() {

            @Override
            public void onResult(boolean success, List<TeamMember> members, int code) {
                if (!success || members == null) {
                    return;
                }

                try {
                    if (!members.isEmpty()) {
                        ExecutorHolder.getExecutor().submit(new GetTeamMemberDataRunnable(members));
                    }
                } catch (Exception e) {
                    AbsNimLog.x7i("LoadTeamMemberData加载群成员数据出错：" + e);
                }
            }
        });
    }

    /**
     * 加载群成员数据
     */
    class GetTeamMemberDataRunnable implements Runnable {
        private List<TeamMember> members;

        public GetTeamMemberDataRunnable(List<TeamMember> members) {
            this.members = members;
        }

        @Override
        public void run() {
            try {
                if (members != null && members.size() > 0) {
                    TeamMember teamMember;
                    X7TeamMemberBean x7TeamMemberBean;
                    boolean isSelf = false;
                    final List<X7TeamMemberBean> loadedList = new ArrayList<>();
                    int size = members.size();
                    for (int i = 0; i < size; i++) {
                        teamMember = members.get(i);
                        x7TeamMemberBean = new X7TeamMemberBean();
                        // The current user never gets a row; if they are owner or manager,
                        // isIMOwner becomes true, which later adds the @all row, while a plain
                        // member is skipped with the flag unchanged.
                        isSelf = teamMember.getAccount().equals(NimUIKit.getAccount());
                        if (isSelf) {
                            if (TeamMemberType.Owner != teamMember.getType() && TeamMemberType.Manager != teamMember.getType()) {
                                continue;
                            }
                            //判断是否为IM群主
                            AitContactSelectorActivity.this.isIMOwner = true;
                            //自己不加入列表
                            continue;
                        }

                        String account = teamMember.getAccount();
                        // Members found in the team's assistant map get the low-manager mark and
                        // join the manager group even when their team role is ordinary.
                        boolean isX7Assistant = YunXinDataManager.getInstance().isX7Assistant(account, teamAssistantMap);
                        if (isX7Assistant) {
                            //助理角色
                            x7TeamMemberBean.isLowTeamManager = true;
                        }

                        x7TeamMemberBean.teamMember = teamMember;
                        x7TeamMemberBean.usrNickName = TeamHelper.getTeamMemberDisplayName(x7TeamMemberBean.teamMember.getTid(), x7TeamMemberBean.teamMember.getAccount());
                        if (TeamMemberType.Owner == teamMember.getType() || TeamMemberType.Manager == teamMember.getType() || isX7Assistant) {
                            //显示管理员标签
                            x7TeamMemberBean.sortLetters = "管";
                            // The owner goes to index 0 and managers/assistants are appended in
                            // fetch order, so M1, O, M2 arriving in that order yields O, M1, M2.
                            if (TeamMemberType.Owner == teamMember.getType()) {
                                //获取创建者
                                x7ManagerList.add(0, x7TeamMemberBean);
                            } else {
                                //获取管理员
                                x7ManagerList.add(x7TeamMemberBean);
                            }
                        } else {
                            //获取普通成员
                            String pinyin = characterParser.getSelling(x7TeamMemberBean.usrNickName).substring(0, 1).toUpperCase();
                            //正则判断
                            if (pinyin.matches("[A-Z]")) {
                                //大写字母
                                x7TeamMemberBean.sortLetters = pinyin.toUpperCase();
                            } else {
                                x7TeamMemberBean.sortLetters = "#";
                            }
                            loadedList.add(x7TeamMemberBean);
                        }
                    }
                    //根据a-z进行排序源数据
                    Collections.sort(loadedList, pinyinComparator);
                    // Only ordinary members were sorted; the manager group is inserted ahead of
                    // them in its own order.
                    loadedList.addAll(0, x7ManagerList);

                    if (isIMOwner) {
                        //IM群主
                        X7TeamMemberBean allX7TeamMemberBean = new X7TeamMemberBean();
                        // The @all row gets no teamMember, which filterData uses to recognize it,
                        // and the adapter's manager total length is set to 1 for this single
                        // leading row.
                        allX7TeamMemberBean.isManager = true;
                        allX7TeamMemberBean.usrNickName = "@"+getString(R.string.im_AitContactSelectorActivity_allPeople);
                        loadedList.add(0, allX7TeamMemberBean);
                        x7AitMemberAdapter.setManagerTotalLength(1);
                    }

                    // Rows are built off the main thread, so the shared list change and the
                    // adapter notification are posted to handler, which was created with the
                    // activity on its thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //界面显示需要在主线程中
                            x7TeamMemberBeanList.addAll(loadedList);
                            x7AitMemberAdapter.notifyDataSetChanged();
                        }
                    });


                }
            } catch (Exception e) {
                AbsNimLog.e("mlog", "AitContactSelectorActivity加载群成员出错:" + e);
            }

            // Runs after both success and a caught failure, passing this runnable to the executor
            // holder's removeTask.
            ExecutorHolder.getExecutor().removeTask(this);

        }
    }


    /**
     * 根据输入框内容筛选
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setSearchTeamMember() {
        try {
            //绑定输入更改事件
            searchContent_et.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Refilters on every edit, including the clear button's setText(""), which
                    // takes the empty-query branch and hides the button.
                    String filterStr = s.toString();
                    filterData(filterStr);
                }
            });

            //清空输入框的按钮
            clear_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //清空输入框
                    searchContent_et.setText("");
                }
            });

            // Returning false leaves the touch to the list, so scrolling and clicks still work
            // while the keyboard is closed on each touch event.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //关闭键盘
                    X7RuanjianpanUtil.closeRuanJianPan(searchContent_et);
                    return false;
                }
            });

        } catch (Exception e) {
            AbsNimLog.e("mlog", "搜索用户出错：" + e);
        }
    }

    /**
     * 根据输入框中的值来过滤数据,并更新列表
     */
    private void filterData(String filterStr) {
        try {
            List<X7TeamMemberBean> filteredList = new ArrayList<>();
            List<X7TeamMemberBean> managerList = new ArrayList<>();
            filteredList.clear();
            // An empty query hands the adapter the full list object itself, unsorted again and
            // with managerList empty.
            if (TextUtils.isEmpty(filterStr)) {
                if (isIMOwner) {
                    x7AitMemberAdapter.setManagerTotalLength(1);
                }
                filteredList = x7TeamMemberBeanList;
                clear_iv.setVisibility(View.GONE);
            } else {
                // Matches are split three ways: the @all row is held apart, the owner and
                // managers/assistants go to managerList, and ordinary members go to filteredList.
                boolean isContain = false;
                X7TeamMemberBean allRow = null;
                for (X7TeamMemberBean x7TeamMemberBean : x7TeamMemberBeanList) {
                    // Matching is a case-sensitive substring test on the display name, so "li"
                    // finds "Xiaoli" but not "Li".
                    isContain = x7TeamMemberBean.usrNickName.contains(filterStr);
                    if (isContain) {
                        //如果存在 就加到集合中
                        if (x7TeamMemberBean.teamMember == null) {
                            // The @all row has no member; it goes first, as without a query.
                            allRow = x7TeamMemberBean;
                        } else if (x7TeamMemberBean.teamMember.getType().equals(TeamMemberType.Owner)) {
                            // The owner goes to the front of managerList, and managers and
                            // assistants follow in list order.
                            managerList.add(0, x7TeamMemberBean);
                        } else if (x7TeamMemberBean.teamMember.getType().equals(TeamMemberType.Manager) || x7TeamMemberBean.isLowTeamManager) {
                            managerList.add(x7TeamMemberBean);
                        } else {
                            filteredList.add(x7TeamMemberBean);
                        }
                    }
                    // With any loaded rows, a non-empty query ends with this at 0 (1 when the @all
                    // row matches), because it is reset on every scanned row.
                    x7AitMemberAdapter.setManagerTotalLength(0);//设置管理者的长度
                }
                if (allRow != null) {
                    managerList.add(0, allRow);
                    x7AitMemberAdapter.setManagerTotalLength(1);
                }
                //显示清空按钮
                clear_iv.setVisibility(View.VISIBLE);
                // Only ordinary matches are sorted; managerList keeps its scan order, with @all
                // and the owner first.
                Collections.sort(filteredList, pinyinComparator);
            }
            //回到顶部
            layoutManager.scrollToPositionWithOffset(0, 0);

            // Prepending the manager group gives @all, owner, managers/assistants, then sorted
            // members; for an empty query managerList is empty, so nothing is added.
            filteredList.addAll(0, managerList);
            x7AitMemberAdapter.updateListView(filteredList);

        } catch (Exception e) {
            LogUtils.printLog("搜索用户数据出错：" + LogUtils.formatException(e));
        }
    }


    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        try {
            // parseIntent must run first, because requestData needs teamId and the loader reads
            // teamAssistantMap; the result of formatException below is discarded.
            parseIntent();
            x7Init();

        } catch (Exception e) {
            LogUtils.formatException(e);
        }
    }

    @Override
    public int setOwnContentView() {
        return R.layout.nim_team_member_list_layout;
    }

    @Override
    public void initView() {
        // Registers this activity with the base library's context holder when the view is set up.
        com.weldania.base.app.AppContextHolder.getInstance().init(this);
    }

    @Override
    public void MyReleaseBitmapILoadLister() {

    }

    @Override
    public boolean getLucidStatusBarTag() {
        return true;
    }
}

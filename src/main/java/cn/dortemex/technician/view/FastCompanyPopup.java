/*
 * Shows a side popup listing courier companies sorted by the pinyin initial of each name, with a
 * letter index bar to jump through the list. The list merges names from a string array resource
 * with user-added names kept as a comma-joined preference string, and every user-added entry is
 * tagged "#". Tapping a row or the add button hands control back to the hosting
 * TireOrderNeedBackInfoActivity. Long-pressing a "#" row asks for confirmation, then drops that
 * name from the preference string and from the shared in-memory list behind the adapter.
 */
package cn.dortemex.technician.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.GroupMemberAdapter;
import cn.dortemex.technician.activity.TireOrderNeedBackInfoActivity;
import cn.dortemex.technician.listener.DarkOverlayTouchListener;
import cn.dortemex.technician.model.GroupMemberModel;
import cn.dortemex.technician.util.CharacterParser;
import cn.dortemex.technician.util.GroupMemberComparator;
import cn.dortemex.technician.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FastCompanyPopup extends PopupWindow {

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private GroupMemberComparator pinyinComparator;

    private ListView listView;

    private SideBar sideBar;

    private TextView dialogText;

    public GroupMemberAdapter adapter;

    private List<GroupMemberModel> members = new ArrayList<GroupMemberModel>();

    /**
     * Reused as scratch by loadData, which assigns a fresh model to it on each appended entry.
     */
    GroupMemberModel tempMember = new GroupMemberModel();

    private String selectedName = "";

    private TextView noFriendsTitle;
    private TextView addButton;
    private Context context;

    public FastCompanyPopup(Context context, View parent) {
        // PopupWindow(View) makes parent the popup's content view, so every findViewById below
        // searches inside the popup's own layout.
        super(parent);
        this.context = context;

        sideBar = ((SideBar) parent.findViewById(R.id.sidrbar));
        dialogText = ((TextView) parent.findViewById(R.id.dialog));
        listView = ((ListView) parent.findViewById(R.id.country_lvcountry));
        sideBar.setTextView(dialogText);

        noFriendsTitle = (TextView) parent.findViewById(R.id.title_layout_no_friends);
        addButton = (TextView) parent.findViewById(R.id.tv_add);

        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new GroupMemberComparator();

        initWindow();

        // 准备数据
        loadData();

        // 根据a-z进行排序源数据
        Collections.sort(members, pinyinComparator);
        // The adapter is built on the already sorted members list, so adapter positions line up
        // with the list indexes the long-click and delete code use.
        adapter = new GroupMemberAdapter(context, members);
        listView.setAdapter(adapter);

        bindListeners();

    }

    private void bindListeners() {

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.LetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no entry carries that letter, so the list is left where it is.
                if (position != -1) {
                    listView.setSelection(position);
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedName = ((GroupMemberModel) adapter.getItem(position)).getName();
                // The context must be a TireOrderNeedBackInfoActivity, otherwise this cast throws
                // a ClassCastException.
                TireOrderNeedBackInfoActivity info = (TireOrderNeedBackInfoActivity) context;
                info.addNewFast(selectedName);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // Built-in names whose pinyin initial is not A-Z are also tagged "#", so they can
                // be deleted here as well.
                if (members.get(position).getSortLetters().equals("#"))
                    showDeleteDialog(position);

                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }

        });

        addButton.setOnTouchListener(new DarkOverlayTouchListener());
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TireOrderNeedBackInfoActivity info = (TireOrderNeedBackInfoActivity) context;
                info.AddCustomFastCompany();

            }
        });

    }

    protected void showDeleteDialog(final int position) {

        new AlertDialogBuilder(context).builder().setTitle("确认删除该快递公司吗？").setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name is read before the row is removed, because the removal shifts every
                // later index down by one.
                removeFastCompany(members.get(position).getName());
                members.remove(position);
                adapter.notifyDataSetChanged();
            }

        }).setNegativeButton("取消").show();

    }

    private void removeFastCompany(String name) {
        String fastList = PreferenceUtils.getString(context, "fast_list", "", "TUHU_TECHNICIAN");
        // Entries are stored as "name," each, so one whole entry matching that name is cut. For
        // example, "A,B," minus B gives "A,".
        String padded = "," + fastList;
        int index = padded.indexOf("," + name + ",");
        if (index != -1) {
            // Removing the first entry: ",A,B," gives index 0, so substring(1, 1) is "" and
            // substring(3) is "B,", leaving "B,"; when the name is not found, the string is
            // written back unchanged.
            fastList = padded.substring(1, index + 1) + padded.substring(index + name.length() + 2);
        }
        PreferenceUtils.setString(context, "fast_list", fastList, "TUHU_TECHNICIAN");
    }

    private void loadData() {
        members = toMemberList(context.getResources().getStringArray(R.array.fast_list));

        String fastList = PreferenceUtils.getString(context, "fast_list", "", "TUHU_TECHNICIAN");
        if (!fastList.equals("")) {
            // String.split drops trailing empty strings, so a stored "A,B," yields exactly two
            // names.
            String[] fastData = fastList.split(",");
            if (fastData.length != 0) {
                for (int i = 0; i < fastData.length; i++) {
                    tempMember = new GroupMemberModel();
                    tempMember.setName(fastData[i]);
                    tempMember.setSortLetters("#");
                    members.add(tempMember);
                }
            }

        }

    }

    private List<GroupMemberModel> toMemberList(String[] fast_list) {

        List<GroupMemberModel> members = new ArrayList<GroupMemberModel>();

        for (int i = 0; i < fast_list.length; i++) {
            GroupMemberModel dateModel = new GroupMemberModel();
            dateModel.setName(fast_list[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(fast_list[i]);
            // Only the first pinyin character decides the section, for example a name whose pinyin
            // begins with "s" is filed under "S".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                dateModel.setSortLetters(sortString.toUpperCase());
            } else {
                dateModel.setSortLetters("#");
            }

            members.add(dateModel);
        }

        return members;
    }

    private void initWindow() {
        this.setAnimationStyle(R.style.popwin_anim_style);
        // Width is three quarters of the screen width, for example 1080 px gives 810 px.
        this.setWidth((int) (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth() * 0.75)); // 设置PopupWindow的宽度
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true); // 获取PopupWindow焦点
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }
}

/*
 * Lists the extension items from IvrDataHelper and lets the user open one for editing or add a new
 * one, up to LogicSetting.getMaxSlave(). onCreate loads the list, sets up the title bar with back
 * and add actions, and binds the list and its click handler. onResume reloads the list and builds
 * a new adapter, so changes made in IvrEditorActivity appear on return. When the list is empty, a
 * layout with its own add button replaces the list; both add buttons go through isAdd.
 */
package net.ot24.t2f.box.ui.ivr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.IVRItem;
import net.ot24.t2f.box.ui.adapter.IVRitemListViewAdapter;
import net.ot24.t2f.box.util.IvrDataHelper;
import net.ot24.t2f.box.util.LogicSetting;

public class IvrSettingActivity extends BaseActivity {

    private IVRitemListViewAdapter adapter;
    private ListView listview;
    /**
     * Replaced on every refresh; item clicks and isAdd read this reference, so it must be the same
     * list the current adapter shows.
     */
    private List<IVRItem> ivrlist;
    private Button ivr_empty_shop;
    private RelativeLayout ivr_empty_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ivr_setting);
        // initData must come before initUi because the adapter and the empty check need the list.
        initData();
        initView();
        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first display the list and adapter are
        // built twice.
        refeshList();
    }

    /**
     * Creates a new adapter each time instead of notifying the old one, because getIvrItems may
     * return a different list object.
     */
    private void refeshList() {
        ivrlist = IvrDataHelper.getIvrItems();
        adapter = new IVRitemListViewAdapter(mContext, ivrlist);
        listview.setAdapter(adapter);

        // An empty list swaps in the empty layout, whose button leads to the same add check as the
        // title bar.
        if (ivrlist.size() <= 0) {
            ivr_empty_layout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            listview.setVisibility(View.VISIBLE);
            ivr_empty_layout.setVisibility(View.GONE);
        }

    }

    private void initData() {
        ivrlist = IvrDataHelper.getIvrItems();
        D.i("ivrlist  = " + ivrlist);
    }

    private void initUi() {
        listview = (ListView) findViewById(R.id.ivr_setting_listview);
        ivr_empty_shop = (Button) findViewById(R.id.ivr_empty_shop);
        ivr_empty_layout = (RelativeLayout) findViewById(R.id.ivr_empty_layout);
        adapter = new IVRitemListViewAdapter(mContext, ivrlist);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent item = new Intent(mContext, IvrEditorActivity.class);
                // The editor receives the item at the clicked position; when started without this
                // extra (see isAdd), it is opened to add a new item.
                item.putExtra(IvrEditorActivity.IVRITEM_DATA, ivrlist.get(position));
                startActivity(item);

            }
        });
        ivr_empty_shop.setOnClickListener(toshoplistenner);
        if (ivrlist.size() <= 0) {
            ivr_empty_layout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            listview.setVisibility(View.VISIBLE);
            ivr_empty_layout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Asks IvrDataHelper to update its data, then tells the current adapter to redraw.
        IvrDataHelper.updateIvrData(this, false);
        adapter.notifyDataSetChanged();
    }

    private View.OnClickListener toshoplistenner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isAdd();
        }
    };

    private void initView() {
        TextView view_title = (TextView) findViewById(R.id.view_title);
        view_title.setText("分机设置");
        LinearLayout buttonBack = (LinearLayout) findViewById(R.id.view_title_back_lyt);
        buttonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView view_title_right = (TextView) findViewById(R.id.view_title_right);
        view_title_right.setText("添加");
        view_title_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isAdd();
            }
        });
    }

    private void isAdd() {
        // Adding is refused once the count reaches the limit. With a limit of 5, five items show
        // the message and four open the editor.
        if (LogicSetting.getMaxSlave() <= ivrlist.size()) {
            D.tl(IvrSettingActivity.this,
                    "您最多能设置" + LogicSetting.getMaxSlave() + "个分机号码");
        } else {
            Intent item = new Intent(mContext, IvrEditorActivity.class);
            startActivity(item);
        }
    }


}

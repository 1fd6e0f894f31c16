/*
 * Lists the public chat groups the server returns and lets the user join one from the list.
 * onCreate starts a worker thread that fetches the groups; on success the UI thread hides the
 * progress bar, installs GroupsAdapter and only then wires the search box, so filtering works only
 * after a successful load. On failure the progress bar is hidden and the list stays empty. Each
 * row's join button starts its own worker thread that chooses between a direct join and a join
 * request, sharing the group and groupId fields with it.
 */
package com.beltenix.mall.myspace;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenix.mall.mychat.ui.activity.BaseActivity;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.example.boluo.R;

import java.util.List;

/**
 * 加群页面
 */
public class PublicGroups extends BaseActivity {
    private ProgressBar pb;
    private ListView listView;
    private GroupsAdapter adapter;
    /**
     * Set by the join worker thread and read again on the UI thread to choose which success
     * message to show.
     */
    private EMGroup group;
    /**
     * Overwritten on every join tap with the id of the tapped row.
     */
    private String groupId;
    private LinearLayout ll_gongkai;
	private EditText query;
    private ImageButton clearSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_groups);
        ll_gongkai=(LinearLayout) findViewById(R.id.left_include);
        pb = (ProgressBar) findViewById(R.id.progressBar);
        listView = (ListView) findViewById(R.id.lst_gongkai);
      //返回
	 	ll_gongkai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        new Thread(new Runnable() {
            public void run() {
                try {
                    //获取所有公开的群聊
                    final List<EMGroupInfo> groupsList = EMGroupManager.getInstance().getAllPublicGroupsFromServer();
                    
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // INVISIBLE keeps the bar's space in the layout rather than removing
                            // it, unlike GONE.
                            pb.setVisibility(View.INVISIBLE);
                            adapter = new GroupsAdapter(PublicGroups.this, 1, groupsList);
                            listView.setAdapter(adapter);
                            // Tapping a row does nothing; joining goes only through the row's
                            // button.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                }
                            });
                    		query = (EditText) findViewById(R.id.query);
                    		clearSearch = (ImageButton) findViewById(R.id.search_clear);
                    		query.addTextChangedListener(new TextWatcher() {
                    			@Override
                    			public void onTextChanged(CharSequence s, int start, int before, int count) {
                    				// Runs the ArrayAdapter's built-in filter asynchronously;
                    				// afterwards getItem and positions refer to the filtered list,
                    				// which the join button relies on.
                    				adapter.getFilter().filter(s);
                    				// The clear button is visible only while the box holds text.
                    				if (s.length() > 0) {
                    					clearSearch.setVisibility(View.VISIBLE);
                    				} else {
                    					clearSearch.setVisibility(View.INVISIBLE);
                    				}
                    			}

                    			@Override
                    			public void beforeTextChanged(CharSequence s, int start, int count,
                    					int after) {
                    			}

                    			@Override
                    			public void afterTextChanged(Editable s) {
                    			}
                    		});
                    		clearSearch.setOnClickListener(new View.OnClickListener() {
                    			@Override
                    			public void onClick(View v) {
                    				// Clearing the Editable fires onTextChanged with empty text,
                    				// so the filter reset and the hiding of this button happen
                    				// there rather than here.
                    				query.getText().clear();

                    			}
                    		});
                        }
                    });
                } catch (EaseMobException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            // Only the progress bar is touched on failure: no adapter is set and
                            // the search box is never wired.
                            pb.setVisibility(View.INVISIBLE);
                        }
                    });
                    
                }
                
            }
        }).start();
    }
    
    
    
    private class GroupsAdapter extends ArrayAdapter<EMGroupInfo>{
        private LayoutInflater inflater;

        public GroupsAdapter(Context context, int res, List<EMGroupInfo> groups){
            super(context, res, groups);
            inflater = LayoutInflater.from(context);
        }
        /**
         * Recycled views are reused without a holder, so both lookups run on every call; the click
         * listener is replaced each time so it uses this call's position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
        	if(convertView == null){
        		convertView = inflater.inflate(R.layout.row_group, null);
	        }
	
	        ((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).getGroupName());
	        Button btn=(Button) convertView.findViewById(R.id.btn_jiaruqun);
	        
	        btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			        final String st2 = getResources().getString(R.string.Is_sending_a_request);
			        final String st3 = getResources().getString(R.string.Request_to_join);
			        final String st4 = getResources().getString(R.string.send_the_request_is);
			        final String st5 = getResources().getString(R.string.Join_the_group_chat);
			        final String st6 = getResources().getString(R.string.Failed_to_join_the_group_chat);
			        // Reads the row at the position captured when the view was last bound, against
			        // the adapter's current, possibly filtered, list.
			        groupId=adapter.getItem(position).getGroupId().toString();
			        final ProgressDialog pd = new ProgressDialog(PublicGroups.this);
			        pd.setMessage(st2);
			        // Outside taps cannot dismiss the dialog; it is dismissed in both the success
			        // and the failure callback.
			        pd.setCanceledOnTouchOutside(false);
			        pd.show();
			        
			        new Thread(new Runnable() {
			            
			            @Override
			            public void run() {
			                try {
			                    // The group is fetched first because whether it is members-only
			                    // decides between a join request and a direct join.
			                    group = EMGroupManager.getInstance().getGroupFromServer(groupId);
			                    // 如果是membersOnly的群，需要申请加入，不能直接join
			                    if(group.isMembersOnly()){
			                        // st3 is sent as the message of the join request.
			                        EMGroupManager.getInstance().applyJoinToGroup(groupId, st3);
			                    }else{
			                        EMGroupManager.getInstance().joinGroup(groupId);
			                    }
			                    runOnUiThread(new Runnable() {
			                        public void run() {
			                            pd.dismiss();
			                            // Members-only groups get the request-sent message, others
			                            // get the joined message.
			                            if(group.isMembersOnly()){
			                                Toast.makeText(PublicGroups.this, st4, Toast.LENGTH_LONG).show();
			                            }else{
			                                Toast.makeText(PublicGroups.this, st5, Toast.LENGTH_LONG).show();
			                            }
			                        }
			                    });
			                } catch (EaseMobException e) {
			                    // An error from the fetch, the request or the join all lead here
			                    // and show the same failure message.
			                    e.printStackTrace();
			                    runOnUiThread(new Runnable() {
			                        public void run() {
			                            pd.dismiss();
			                            Toast.makeText(PublicGroups.this, st6, Toast.LENGTH_LONG).show();
			                        }
			                    });
			                }
			            }
			        }).start();
				}
			});
	        return convertView;
        }
    }
}

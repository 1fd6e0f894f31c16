/*
 * Presents a confirm sheet for leaving an EaseMob group and carries out the exit. The hint text
 * defaults to a string resource but is replaced by the "deleteToast" extra when that extra is
 * present. Confirming shows a progress dialog and runs the exit for the "groupId" extra on a
 * background thread, then posts the outcome back to the UI thread. Success opens MyQuanzi and
 * closes the sheet; failure shows a toast and leaves the sheet open. Cancel, and any touch that
 * the sheet's views do not handle, also close it.
 */
package com.beltenix.mall.myspace;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenix.mall.mychat.ui.activity.BaseActivity;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.example.boluo.R;

public class ExitGroupDialog extends BaseActivity {
    private TextView text;
    private Button exitBtn;
    private Button cannal;
	private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logout_actionsheet);
        text = (TextView) findViewById(R.id.tv_text);
        exitBtn = (Button) findViewById(R.id.btn_exit);
        cannal = (Button) findViewById(R.id.cannal);
        text.setText(R.string.exit_group_hint);
        String toast = getIntent().getStringExtra("deleteToast");
        if(toast != null){
            text.setText(toast);
        }
        exitBtn.setText(R.string.exit_group);
        exitBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		// These strings are resolved on the UI thread and held as finals so that the
        		// worker thread and its posted runnables can use them.
        		final String st1 = getResources().getString(R.string.Exit_the_group_chat_failure);
                final String st2 = getResources().getString(R.string.is_quit_the_group_chat);
                // The progress dialog is created on the first tap and shown on every tap.
                if(progressDialog == null){
                    progressDialog = new ProgressDialog(ExitGroupDialog.this);
                    progressDialog.setMessage(st2);
                }
                progressDialog.show();
        		
                new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
                            // The group id is read from the launching intent. Each tap starts its
                            // own thread, so repeated taps issue repeated exit calls.
                            String groupId = getIntent().getStringExtra("groupId");
                            EMGroupManager.getInstance().getGroup(groupId);
                            EMGroupManager.getInstance().exitFromGroup(groupId);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    startActivity(new Intent(ExitGroupDialog.this, MyQuanzi.class));
                                    finish();
                                }
                            });
                        } catch (final EaseMobException e) {
                            // On failure the progress dialog is dismissed but the sheet stays
                            // open, so the user can try again or cancel.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), st1
                                            + e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
					}
				}).start();

            }
        });
        cannal.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Touches that reach the activity itself, which means none of its views consumed them, close
     * the sheet and are reported as handled.
     */
    public boolean onTouchEvent(MotionEvent event) {

        finish();

        return true;

    }
}

/*
 * Collects a circle's name, description, avatar image and join mode, then creates it as an EaseMob
 * group. The avatar comes from a system content picker; onActivityResult resolves the result to a
 * file path, checks its extension and decodes it into the image view. The radio group sets flag,
 * which the create button's worker thread reads to choose between a public and a private group.
 * While the create call runs off the UI thread, a progress dialog that ignores outside taps is
 * shown. Both outcomes dismiss it back on the UI thread, and on success the app opens MyQuanzi and
 * closes this screen.
 */
package com.beltenix.mall.myspace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenix.mall.mychat.ui.activity.BaseActivity;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.example.boluo.R;

import java.io.InputStream;

public class CreateQuanzi extends BaseActivity {
	private LinearLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;
	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private EditText et_quanzi_mingcheng;
	private EditText et_quanzi_miaoshu;
	private EditText groupNameEditText;
	private EditText introductionEditText;
	private CheckBox checkBox;
	private CheckBox memberCheckbox;
	private LinearLayout openInviteContainer;
	private ImageView img_qunliao_touxiang;
	private RadioButton rb_shenhe;
	private RadioButton rb_suoyou;
	private Button btn_quanzi;
	private RadioGroup rg_quanzi;
	private ProgressDialog progressDialog;
	/**
	 * Becomes true only once rb_suoyou is chosen in rg_quanzi. It starts false, so if the
	 * selection never changes, the private branch is taken.
	 */
	private boolean flag;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createquanzi);
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		et_quanzi_mingcheng = (EditText) findViewById(R.id.et_quanzi_mingcheng);
		et_quanzi_miaoshu = (EditText) findViewById(R.id.et_quanzi_miaoshu);
		rb_shenhe = (RadioButton) findViewById(R.id.rb_shenhe);
		rb_suoyou = (RadioButton) findViewById(R.id.rb_suoyou);
		img_qunliao_touxiang = (ImageView) findViewById(R.id.img_qunliao_touxiang);
		btn_quanzi = (Button) findViewById(R.id.btn_quanzi);
		rg_quanzi = (RadioGroup) findViewById(R.id.rg_quanzi);
		setOnListener();
	}

	private void setOnListener() {
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("创建圈子");
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		img_qunliao_touxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getAlbum.setType("image/*");
				// Request code 1 is the only request this screen starts, and onActivityResult does
				// not check it.
				startActivityForResult(getAlbum, 1);
			}
		});

		rg_quanzi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.rb_suoyou){
					flag=true;
				}else{
					flag=false;
				}
			}
		});

		btn_quanzi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String st = getResources().getString(
						R.string.Group_name_cannot_be_empty);
				String name = et_quanzi_mingcheng.getText().toString();
				// An empty name stops here with a toast. A name made only of spaces passes this
				// check and is trimmed to an empty string in the worker thread.
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(CreateQuanzi.this, "名称不能为空", Toast.LENGTH_SHORT).show();
				} else {
					String st1 = getResources().getString(
							R.string.Is_to_create_a_group_chat);
					final String st2 = getResources().getString(
							R.string.Failed_to_create_groups);
					progressDialog =new ProgressDialog(CreateQuanzi.this);
					progressDialog.setMessage(st1);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					// The create call runs on a background thread, which reads the text fields
					// again: the name is trimmed there, but the description is not.
					new Thread() {
						@Override
						public void run() {
							String groupName = et_quanzi_mingcheng.getText()
									.toString().trim();
							String desc = et_quanzi_miaoshu.getText()
									.toString();
							try {
								// When flag is true, a public group is created with its last
								// argument fixed to true. Otherwise a private group is created,
								// with rb_suoyou's checked state as its last argument.
								if (flag) {
									EMGroupManager.getInstance().createPublicGroup(
											groupName, desc, null, true);
								} else {
									EMGroupManager.getInstance().createPrivateGroup(
											groupName, desc, null, rb_suoyou.isChecked());
								}
								// The dialog, toast and navigation are posted back to the UI
								// thread. On success, MyQuanzi replaces this screen.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										progressDialog.dismiss();
										Toast.makeText(CreateQuanzi.this, "创建成功",
												Toast.LENGTH_SHORT).show();
										
										Intent it = new Intent(CreateQuanzi.this,MyQuanzi.class);
										startActivity(it);
										finish();
									}
								});
							} catch (final EaseMobException e) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										progressDialog.dismiss();
										Toast.makeText(
												CreateQuanzi.this,
												st2
														+ e.getLocalizedMessage(),
												Toast.LENGTH_LONG).show();
									}
								});
							}
						};
					}.start();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled pick, goes straight to the super
		// call.
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			try {
				String[] projection = { MediaStore.Images.Media.DATA };
				// The content URI is mapped to a file path through the DATA column of the first
				// row. A null cursor is handled the same way as an invalid pick.
				Cursor cursor = managedQuery(uri, projection, null, null, null);
				if (cursor != null) {
					ContentResolver cr = this.getContentResolver();
					int columnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String picPath = cursor.getString(columnIndex);
					// The extension check is case-sensitive and only looks at the end of the path.
					// For example, "a.jpg" and "b.png" are decoded, while "c.JPG" or "d.jpeg" lead
					// to the alert.
					if (picPath.endsWith("jpg") || picPath.endsWith("png")) {
						try {
							// The image is read from the original URI, not from the path. Any
							// error while reading keeps the previous image and shows no message.
							InputStream in = cr.openInputStream(uri);
							Bitmap bitmap = BitmapFactory.decodeStream(in);
							in.close();
							img_qunliao_touxiang.setImageBitmap(bitmap);

						} catch (Exception e) {
						}
					} else {
						alert();
					}
				} else {
					alert();
				}

			} catch (Exception e) {

			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows a notice asking for a valid image; its confirm button only closes the dialog.
	 */
	private void alert() {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("选择")
				.setMessage("请选择有效的图片")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.show();

	}

	

}

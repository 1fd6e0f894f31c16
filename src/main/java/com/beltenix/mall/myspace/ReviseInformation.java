/*
 * Lets a signed-in user edit their profile (name, mobile, gender and avatar), with an SMS
 * verification code. onCreate reads userId from the "user" preferences, then runs find(),
 * initAnimation() and setOnListener() in that order, because the listeners use the bound views and
 * the popup. Avatar images from the camera or ChoosePhotoActivity pass through the shared
 * BitmUtil.publicList and are uploaded on a worker thread. Profile updates and code requests also
 * run on worker threads. Worker results come back as message codes to the handler, which shows
 * toasts on the UI thread and clears the shared list.
 */
package com.beltenix.mall.myspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenix.mall.entity.ImageItem;
import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.trip.ChoosePhotoActivity;
import com.beltenix.mall.utils.BitmUtil;
import com.beltenix.mall.utils.HttpConnection;
import com.beltenix.mall.utils.ImageHelper;
import com.beltenix.mall.utils.UploadUtil;
import com.example.boluo.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "ResourceAsColor", "HandlerLeak" })
public class ReviseInformation extends Activity{

	private EditText et_mancenter_name;
	private EditText et_mancenter_mobile;
	private EditText yanzhengma;
	private RadioButton rb_male;
	private RadioButton rb_famale;
	private Button btn_mancenter_submit;
	private ImageView imgShow;
	private LinearLayout title_bar_left_layout;
	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private ImageView title_bar_left_img;
	private SharedPreferences sp;
	private String userId;
	// Result of the last profile update request: true makes updateUserInfo post message 1, false
	// posts message 2.
	private boolean flag=false;
	private LinearLayout llPopUp;
	private View parentView;
	private PopupWindow pop = null;
	private Uri photoUri;
	private InputStream in;
	// Folder and file name of the pending camera shot, set in photo() and read back in
	// onActivityResult to find the file the camera wrote.
	private String localTempImgDir = "";		
	private String localTempImgFileName = "";	
	private ArrayList<HashMap<String, Object>> listPicId;

	// Gender code sent with the update: "1" after the male button is tapped, "0" after the female
	// one, and null if neither was tapped.
	private String sex;
	private Button btn_yanzhengma;
	private TimeCount  time;
	// Result of the last verification-code request, written from the worker thread.
	private boolean sendCode=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.reviseinformation, null);
		setContentView(parentView);
		sp = getSharedPreferences("user", MODE_PRIVATE);
		userId = sp.getString("userId", "");
		// A 60 s countdown with 1 s ticks for the resend button, created once and restarted on
		// each valid code request.
		time=new TimeCount(60000, 1000);
		find();
		initAnimation();
		setOnListener();
	}
	
/**
 * 点击修改图像
 */
	private void initAnimation() {
		// Builds the avatar popup once; imgShow's click listener only animates and shows it.
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.ll_pop_activity_image_text,null);
		llPopUp = (LinearLayout) view.findViewById(R.id.ll_pop_activity_image_text);// 获得LinearLayout的ID
		pop.setWidth(LinearLayout.LayoutParams.FILL_PARENT);	// 设置PopUpWindow大小
		pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// The background drawable goes with setOutsideTouchable so that a tap outside the window
		// dismisses it.
		pop.setBackgroundDrawable(new BitmapDrawable());		// 设置背景
		pop.setFocusable(true);									// 设置可获取焦点
		pop.setOutsideTouchable(true);							// 设置在触摸范围外可以退出
		pop.setContentView(view);								// 装入View
		RelativeLayout rlParent = (RelativeLayout) view.findViewById(R.id.rl_pop_activity_image_text_parent);
		Button btnPaizhao = (Button) view.findViewById(R.id.btn_pop_activity_image_text_paizhao);
		Button btnXiangce = (Button) view.findViewById(R.id.btn_pop_activity_image_text_xiangce);
		Button button = (Button) view.findViewById(R.id.btn_pop_activity_image_text_cancel);
		rlParent.setOnClickListener(new OnClickListener() {					// 当点击popupwindow范围的时候隐藏
            @Override
            public void onClick(View arg0) {
    			// Each dismiss path also clears the animation that was started on llPopUp when the
    			// popup was shown.
    			pop.dismiss();
    			llPopUp.clearAnimation();		
            }
        });
		btnPaizhao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	photo();  //调用拍照的方法
    			pop.dismiss();
    			llPopUp.clearAnimation();
            }
        });
		btnXiangce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(ReviseInformation.this,ChoosePhotoActivity.class);
				// Asks the picker for a single image; onActivityResult reads the pick from
				// BitmUtil.publicList, not from the result Intent.
				intent.putExtra("picCount",1);
			    // Request code 33 is matched in onActivityResult, where only HEADBG_CHOOSE_PIC_RESULT_CODE counts
			    // as a gallery pick.
			    ReviseInformation.this.startActivityForResult(intent,33);
				pop.dismiss();
				llPopUp.clearAnimation();
			}
		});
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
				llPopUp.clearAnimation();
			}
		});
	}
	// Starts the camera only when external storage is mounted, and writes the shot to a file named
	// by the current milliseconds plus ".JPEG" under /Photo_LJ/. A missing camera app is caught
	// and reported by a toast.
	protected void photo() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				localTempImgDir = "/Photo_LJ/";
				localTempImgFileName = System.currentTimeMillis() + ".JPEG";
				File dir = new File(Environment.getExternalStorageDirectory() + localTempImgDir);
				if (!dir.exists()) {					/* 检查目录存在否 */
					dir.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File imageFile = new File(dir, localTempImgFileName);
				Uri imageUri = Uri.fromFile(imageFile);
				intent.putExtra("orientation", 0);		/* 图像矫正 */
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, 22);
			} catch (ActivityNotFoundException e) {
				showMsg("没有找到储存目录");
			}
		} else {
			showMsg("没有内存卡");
		}
	}
	// Camera results (request 22) build a thumbnail from the saved file and append it to the
	// shared list. Gallery results (request 33 with HEADBG_CHOOSE_PIC_RESULT_CODE) append a copy
	// of item 0 that the picker left there. Both update the preview before the upload check.
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 22) {							//相机返回的图片
			// A camera shot is kept only on RESULT_OK and while the shared list holds fewer
			// than 9 items.
			if (BitmUtil.publicList.size() < 9 && resultCode == RESULT_OK) {
				File imageFile = new File(Environment.getExternalStorageDirectory()+ localTempImgDir + "/" + localTempImgFileName);
				String imgPath = imageFile.getAbsolutePath();
				Bitmap bitmap = ImageHelper.getInstance().getImageThumbnail(imgPath);
				String picName = String.valueOf(System.currentTimeMillis());
				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bitmap);
				takePhoto.setImageName(picName);
				takePhoto.setImagePath(imgPath);
				BitmUtil.publicList.add(takePhoto);
				imgShow.setImageBitmap(bitmap);
			}
		}
		if (HttpPaseInfo.HEADBG_CHOOSE_PIC_RESULT_CODE == resultCode) {
			switch (requestCode) {
			case 33:										//图册返回的图片
				// Needs the picker to have put at least one item in publicList, since get(0)
				// throws on an empty list.
				String imgPath = BitmUtil.publicList.get(0).getImagePath();
				Bitmap bitmap = BitmUtil.publicList.get(0).getBitmap();
				String picName = BitmUtil.publicList.get(0).getImageName();
				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bitmap);
				takePhoto.setImageName(picName);
				takePhoto.setImagePath(imgPath);
				BitmUtil.publicList.add(takePhoto);
				imgShow.setImageBitmap(bitmap);
				break;
			}
		} 

		// The upload starts whenever the list is non-empty after these branches, whatever the
		// request or result code, so items left from earlier also trigger it; uploadPhoto sends
		// only item 0.
		if (!BitmUtil.publicList.isEmpty()) {
			uploadPhoto();		//图片上传到服务器
		}

	}	

	private void showMsg(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
		
	}	
	private void find() {
		
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		
		title_bar_left_img = (ImageView) findViewById(R.id.title_bar_left_img);
		et_mancenter_name = (EditText) findViewById(R.id.et_mancenter_name);
		et_mancenter_mobile = (EditText) findViewById(R.id.et_mancenter_mobile);
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		rb_male = (RadioButton) findViewById(R.id.rb_male);
		rb_famale = (RadioButton) findViewById(R.id.rb_famale);
		btn_mancenter_submit = (Button) findViewById(R.id.btn_mancenter_submit);
		imgShow = (ImageView) findViewById(R.id.imgShow);
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhengma);
	}
	
	// Sets title texts and wires every click; it must run after find(), since it uses the bound
	// views.
	private void setOnListener() {
		
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("修改个人中心");
		
		rb_famale.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sex="0";
			}
		});
		rb_male.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sex="1";
			}
		});
		
		/*****
		 * 实现修改数据的方法
		 *****/
		btn_mancenter_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks name, then mobile, then code, and stops at the first empty one with its
				// own toast. When all are filled it starts the update thread and closes the
				// activity without waiting for the reply.
				if(!TextUtils.isEmpty(et_mancenter_name.getText().toString())){
					if(!TextUtils.isEmpty(et_mancenter_mobile.getText().toString())){
						if(!TextUtils.isEmpty(yanzhengma.getText().toString())) {
							newThread();
							finish();
					} else {
						Toast.makeText(ReviseInformation.this, "验证码不能为空", Toast.LENGTH_LONG).show();
					}
				
			
					}else {
						Toast.makeText(ReviseInformation.this, "手机号不能为空", Toast.LENGTH_LONG).show();
					
				}
			}else {
				Toast.makeText(ReviseInformation.this, "用户名不能为空", Toast.LENGTH_LONG).show();
			}
		}
		});
		
		imgShow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Animation animation = AnimationUtils.loadAnimation(ReviseInformation.this, R.anim.anim_image);
				llPopUp.startAnimation(animation);
				// Shows the popup at the bottom of the root view after starting the slide
				// animation on its content.
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				
			}
		});
		
		title_bar_left_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Result code 3 is handed back to the calling activity when the user leaves
				// through the title bar.
				setResult(3);
				finish();
			}
		});
		
		/**
		 * 动态获取验证码
		 */
		btn_yanzhengma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (TextUtils.isEmpty(et_mancenter_mobile.getText().toString())) {
					Toast.makeText(ReviseInformation.this, "手机号不能为空", Toast.LENGTH_LONG).show();
				}else if(et_mancenter_mobile.getText().toString().matches("[1][34578]\\d{9}")){
					// The countdown starts before the request is sent, so the button is locked
					// even if the request fails.
					time.start();
					newVerifCodeThread();
				}else{
					Toast.makeText(ReviseInformation.this, "手机号格式不对", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	

	/**
	 * 新开个线程获取验证码
	 * */
	protected void newVerifCodeThread(){
		// Runs the network request off the UI thread.
		new Thread(){
			public void run() {
					getVerifCode();
			};
		}.start();
	}
	
	/**
	 * 根据手机号获取验证码
	 */
	protected void getVerifCode() {
		String mobile=et_mancenter_mobile.getText().toString();
		String functionId = HttpPaseInfo.GET_VERIF_CODE;
		// An empty mobile skips the request; the button handler already rejects that case.
		if(!("").equals(mobile)){
			Map<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("mobile", mobile);
			sendCode=HttpConnection.getResult().getSomthing((HashMap<String, Object>) requestMap, functionId);
		}

	}
	/**图片上传的方法**/
	private void uploadPhoto() {
		new Thread(){
			public void run() {
				// Uploads item 0 with type=2 and the stored userId in the query; the handler
				// clears the list for either reply code.
				String path=BitmUtil.publicList.get(0).getImagePath();
				File file=new File(path);
				// Message 11 only when the file exists and the upload brought a reply.
				if (file.exists() && UploadUtil.uploadFile(file, HttpPaseInfo.SERVICE_UPLOAD_IMAGE_URL+"?type=2&userId="+userId) != null) { 
					  sendMsg(11, null);
				} else {
					sendMsg(22, null);
				}
			};
		}.start();
	}	
	private void newThread(){
		new Thread(){
			public void run() {
					updateUserInfo();
			};
		}.start();
	}	
	// Sends the three text fields, the gender code, userId, and empty signature and email to
	// UPDATE_USER_INFO. The outcome goes to the handler as code 1 or 2.
	protected void updateUserInfo() {
		String mobile=et_mancenter_mobile.getText().toString();
		String userName=et_mancenter_name.getText().toString();
		String verifCode=yanzhengma.getText().toString();
		String gender=sex;
		String functionId = HttpPaseInfo.UPDATE_USER_INFO;
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("userId", userId);
		requestParam.put("userName", userName);
		requestParam.put("mobile", mobile);
		requestParam.put("verifCode", verifCode);
		requestParam.put("gender", gender);
		requestParam.put("signature", "");
		requestParam.put("email", "");		
		flag=HttpConnection.getResult().getSomthing((HashMap<String, Object>) requestParam, functionId);
		if(flag){
			sendMsg(1, null);
		}else{
			sendMsg(2, null);
		}
	}	
	// The handler was created with the activity on the UI thread, so worker threads post through
	// here to show toasts.
	protected void sendMsg(int what,Object object){
		Message msg=new Message();
		msg.what=what;
		msg.obj=object;
		handler.sendMessage(msg);
	}


	// Codes 1 and 2 answer the profile update, and 11 and 22 answer the avatar upload.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(ReviseInformation.this, "修改成功", Toast.LENGTH_SHORT).show();
				// After a successful update the stored userId, mobile and password are blanked, so
				// screens that read the "user" preferences find no signed-in user.
				BitmUtil.publicList.clear();
				sp = getSharedPreferences("user", MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putString("userId", "");
				editor.putString("mobile", "");
				editor.putString("password", "");
				editor.commit();
				
				break;
			case 2:
				Toast.makeText(ReviseInformation.this, "修改失败", Toast.LENGTH_SHORT).show();
				BitmUtil.publicList.clear();
				break;
			
			case 11:
				// Reads item 0 for the preview before clearing the list.
				imgShow.setImageBitmap(BitmUtil.publicList.get(0).getBitmap());
				Toast.makeText(ReviseInformation.this, "更新成功", Toast.LENGTH_SHORT).show();
				BitmUtil.publicList.clear();
				break;
			case 22:
				Toast.makeText(ReviseInformation.this, "更新失败", Toast.LENGTH_SHORT).show();
				BitmUtil.publicList.clear();
				break;
		
			}
		};
	};
	
/**
 * 验证码倒计时
 */
class TimeCount extends CountDownTimer {
	// 构造函数
	public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	// 处理剩余秒数的显示
	public void onTick(long millisUntilFinished) {
		// Locks the button during the countdown. For example, 45,300 ms left shows "45秒后重新获取",
		// because integer division drops the remainder.
		btn_yanzhengma.setClickable(false);
		btn_yanzhengma.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	// 处理结束的时候显示
	public void onFinish() {
		btn_yanzhengma.setText("重新获取验证码");
		// Unlocks the button once the 60 s have passed.
		btn_yanzhengma.setClickable(true);
	}
 }
}

/*
 * Shows and edits the signed-in user's profile. Nickname, points and avatar are read from the User
 * singleton, and an action-bar button toggles a menu with edit-nickname and logout entries. An
 * inline editor sends a new nickname to mControl. The avatar changes through a chain of activity
 * results: gallery (request 1) or camera (request 2) leads to cropping (request 3). The cropped
 * bitmap is saved to calderel.jpg on external storage, shown, and uploaded with the stored
 * credentials. The upload and photo callbacks dismiss the progress dialog and refresh the avatar
 * through mControl.
 */
package com.calderel.media.module.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calderel.media.SharePreferenceWrap;
import com.calderel.media.module.user.bean.User;
import com.calderel.media.module.user.control.UserControl;
import com.calderel.video.BaseActivity;
import com.calderel.video.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 个人中心修改信息页面
 * 
 */
public class UserInfoActivity extends BaseActivity<UserControl> implements View.OnClickListener {
	EditText updateNickname;
	private static final String TAG = UserInfoActivity.class.getSimpleName();
	// 布局文件部分
	private ImageView backImageView; // 返回键
	private View rightMenu; // 头部菜单按钮
	private ImageView photo; // 头像
	private TextView accountNickname; // 昵称
	private TextView gold; // 点数
	private TextView levelnum; // 会员级别
	private LinearLayout tabrowNickname; // 点击修改昵称
	private RelativeLayout modifyNickNameContent; // 修改昵称对话框
	private ImageView confirm; // 确定修改昵称
	private ViewGroup contentOptionLayout; // 头部的菜单选项
	// 变量部分
	String nichNameS;
	String imgS;
	String point;
	String groupName;
	/**
	 * Assigned only by setPicToView after a crop returns extras; onActivityResult checks it to
	 * decide whether to upload.
	 */
	private File file;
	/**
	 * Created only when an upload starts, so every callback checks it for null before dismissing,
	 * since a photo refresh can finish with no dialog ever created.
	 */
	ProgressDialog mCustomProgressDialog;
	/**
	 * Created in onCreate before any view setup. It is read for the saved nickname after an update
	 * and for the username and password before an upload.
	 */
	SharePreferenceWrap calderelPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		calderelPreference = new SharePreferenceWrap();
		setContentView(R.layout.account_info_new);
		initHeader();
		initView();
		initOptionItem();
	}

	/**
	 * Shows the right-hand action-bar button and makes it the toggle for the option menu handled
	 * in onClick.
	 */
	private void initHeader() {
		ImageView imageViewBack = (ImageView) findViewById(R.id.title_right_back);
		imageViewBack.setOnClickListener(this);
		rightMenu = findViewById(R.id.base_action_bar_right_option);
		rightMenu.setVisibility(View.VISIBLE);
		rightMenu.setOnClickListener(this);
		rightMenu.setBackgroundResource(R.drawable.base_action_bar_action_main);
	}

	/**
	 * Fills the labels from the in-memory User first. The avatar is requested from the network
	 * only when a photo url is present.
	 */
	private void initView() {
		photo = (ImageView) findViewById(R.id.biz_account_myprofile_avartar);
		photo.setOnClickListener(this);
		accountNickname = (TextView) findViewById(R.id.account_nickname);
		// 从内存中读取昵称信息
		nichNameS = User.getInstance().getNickname();
		imgS = User.getInstance().getPhotourl();
		// Gold becomes text by concatenation, e.g. 120 becomes "120", and is shown after a leading
		// space.
		point = User.getInstance().getGold() + "";
		gold = (TextView) findViewById(R.id.gold);
		if (point == null || point.equals("")) {
			point = "0";
		}
		gold.setText(" " + point);
		levelnum = (TextView) findViewById(R.id.level);
		if (nichNameS != null && !nichNameS.equals("")) {
			accountNickname.setText(nichNameS);
			accountNickname.setVisibility(View.VISIBLE);
		}
		if (imgS != null && !imgS.equals("")) {
			Log.d("img", "info img = " + imgS);
			// 从网络获取头像
			mControl.getUserPhotoFromNet();
		}
		// Must be assigned here, because initOptionItem, which runs next, searches this layout for
		// the menu entries.
		contentOptionLayout = (ViewGroup) findViewById(R.id.content_option_layout);
		tabrowNickname = (LinearLayout) findViewById(R.id.tabrow_nickname);
		tabrowNickname.setOnClickListener(this);
		modifyNickNameContent = (RelativeLayout) findViewById(R.id.modify_nick_name_content);
		modifyNickNameContent.setOnClickListener(this);
		confirm = (ImageView) findViewById(R.id.biz_pc_account_update_confirm_new);
		confirm.setOnClickListener(this);
		updateNickname = (EditText) findViewById(R.id.biz_pc_account_update_nickname_new);
	}

	private void initOptionItem() {
		TextView editeNickname = (TextView) contentOptionLayout.findViewById(R.id.edite_nickname);
		TextView logout = (TextView) contentOptionLayout.findViewById(R.id.logout);
		editeNickname.setOnClickListener(this);
		logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biz_account_myprofile_avartar: // 弹出图片选择框
			showPicDialog();
			break;
		case R.id.tabrow_nickname: // 编辑昵称
			editNickName();
			break;
		case R.id.biz_pc_account_update_confirm_new: // 确定修改昵称
			// Sends whatever the editor holds; updateNickNameCallBack later takes the stored
			// nickname back from preferences.
			mControl.updateNickName(updateNickname.getText().toString());
			break;
		case R.id.edite_nickname:
			editNickName();
			break;
		case R.id.logout:
			// 退出时清除用户信息
			mControl.loginOut();
			if (contentOptionLayout.getVisibility() == View.VISIBLE) { // 隐藏下拉菜单
				contentOptionLayout.setVisibility(View.GONE);
			}
			User.loginOut();
			finish();
			overridePendingTransition(R.anim.no_anim, R.anim.base_slide_right_out);
			break;
		case R.id.title_right_back:
			finish();
			overridePendingTransition(R.anim.no_anim, R.anim.base_slide_right_out);
			break;
		case R.id.base_action_bar_right_option:// 下拉菜单
			if (contentOptionLayout.getVisibility() == View.VISIBLE) {
				contentOptionLayout.setVisibility(View.GONE);
			} else {
				contentOptionLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Hides the menu if it is open, then replaces the nickname label with the editor, filled with
	 * the current nichNameS. It focuses the editor before forcing the soft keyboard, so typing
	 * goes into that field.
	 */
	private void editNickName() {
		if (contentOptionLayout.getVisibility() == View.VISIBLE) { // 隐藏下拉菜单
			contentOptionLayout.setVisibility(View.GONE);
		}
		modifyNickNameContent.setVisibility(View.VISIBLE);
		accountNickname.setVisibility(View.GONE);
		updateNickname.setText(nichNameS);
		updateNickname.requestFocus(); // 自动聚焦
		// 调出软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(updateNickname, InputMethodManager.SHOW_FORCED);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The User singleton gets the value under the "nickname" preference key, while the label shows
	 * the editor's text. The editor is cleared only after the label has copied it.
	 */
	public void updateNickNameCallBack() {
		// 修改完成隐藏修改昵称框
		nichNameS = calderelPreference.getString("nickname", "");
		User.getInstance().setNickname(nichNameS);
		modifyNickNameContent.setVisibility(View.GONE);
		accountNickname.setVisibility(View.VISIBLE);
		accountNickname.setText(updateNickname.getText().toString());
		updateNickname.setText("");
	}

	/**
	 * 弹出对话框
	 */
	private void showPicDialog() {
		// Both buttons dismiss the dialog before starting an activity for result. The negative one
		// picks from MediaStore images with request 1. The positive one captures with request 2,
		// so onActivityResult can send each on to cropping.
		new AlertDialog.Builder(this).setTitle("选择图片").setNegativeButton("相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK);
				Log.d(TAG, "MediaStore.Images.Media.EXTERNAL_CONTENT_URI=" + MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1);
			}
		}).setPositiveButton("拍照", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes straight to this file, so request 2 ignores the returned
				// intent and crops the file at this path.
				intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "calderel.jpg")));
				startActivityForResult(intent2, 2);// 采用ForResult打开
			}
		}).show();
	}

	/**
	 * 剪切图片
	 */
	public void startPicCut(Uri uri) {
		// Requests a 1:1 crop scaled to 350 x 350 pixels, returned inline through return-data, so
		// request 3 finds the bitmap in the result extras under "data".
		Intent intentCarema = new Intent("com.android.camera.action.CROP");
		intentCarema.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
		intentCarema.putExtra("crop", true);// 可裁剪
		intentCarema.putExtra("aspectX", 1);// x方向上的比例
		intentCarema.putExtra("aspectY", 1);// y方向上的比例
		intentCarema.putExtra("outputX", 350);// 返回数据的时候的X大小
		intentCarema.putExtra("outputY", 350);// 返回数据的时候的Y大小
		intentCarema.putExtra("return-data", true);
		startActivityForResult(intentCarema, 3);// 打开剪切面板
	}

	/**
	 * 设置图像到视图中
	 */
	private void setPicToView(Intent picData) throws IOException {
		// With no extras nothing is written, and file keeps whatever an earlier crop set.
		Bundle bundle = picData.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			file = new File(Environment.getExternalStorageDirectory() + "/calderel.jpg");
			file.createNewFile();
			FileOutputStream fout = new FileOutputStream(file);
			// Writes the bitmap as PNG at quality 100 over calderel.jpg, replacing any camera
			// shot. The stream is flushed and closed before the avatar view is updated.
			photo.compress(Bitmap.CompressFormat.PNG, 100, fout);
			fout.flush();
			fout.close();
			this.photo.setImageBitmap(photo);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "resultCode=" + requestCode);
		// Request codes chain: 1 and 2 both end in startPicCut, and 3 saves, shows and uploads the
		// cropped bitmap.
		switch (requestCode) {
		case 1:
			// A gallery result with no data or no Uri starts no crop.
			if (data != null && data.getData() != null)
				startPicCut(data.getData());
			break;
		case 2:
			// a cancelled camera leaves no new photo to crop
			if (resultCode != RESULT_OK)
				break;
			File temp = new File(Environment.getExternalStorageDirectory() + "/calderel.jpg");
			startPicCut(Uri.fromFile(temp));
			break;
		case 3: // 回调函数，获取到剪切完的图片
			if (data != null) {
				try {
					setPicToView(data);
					// The dialog is created only after the save succeeds; either upload callback
					// dismisses it.
					mCustomProgressDialog = new ProgressDialog(this);
					mCustomProgressDialog.setMessage("上传图片中...");
					mCustomProgressDialog.show();

					// Same path that setPicToView wrote, so the existence check on file also
					// covers upFile.
					File upFile = new File(Environment.getExternalStorageDirectory() + "/calderel.jpg");
					// A crop result without a picture leaves file unset: nothing is uploaded.
					if (file != null && file.exists()) {
						String username = calderelPreference.getString("username", "");
						String password = calderelPreference.getString("password", "");
						// "90x90.jpg" is passed alongside the file and the values read from the
						// "username" and "password" preference keys.
						mControl.uploadPic("90x90.jpg", upFile, username, password);
					} else {
						Toast.makeText(getApplicationContext(), "图片不存在", Toast.LENGTH_SHORT).show();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * After a successful upload the avatar is requested again through mControl.
	 */
	public void uploadPicCallBack() {
		if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
			mCustomProgressDialog.dismiss();
		}
		// 重新从网络获取头像
		mControl.getUserPhotoFromNet();
	}

	public void uploadPicExceptionCallBack() {
		if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
			mCustomProgressDialog.dismiss();
		}
		Toast.makeText(this, "上传图像失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Dismisses any leftover progress dialog, then applies the bitmap from mControl to both the
	 * view and the User singleton. A null bitmap leaves both unchanged.
	 */
	public void getUserPhotoFromNetCallBack() {
		if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
			mCustomProgressDialog.dismiss();
		}
		Bitmap bmp = mControl.getUserPhoto();
		if (bmp != null) {
			photo.setImageBitmap(bmp);
			User.getInstance().setHeadPhoto(bmp);
		}
	}
}

/*
 * Edits the user's profile fields and avatar against one row of the local GAMES_USER table.
 * onCreate reads the Guid and Phone extras, and initData fills the form from the row whose
 * USER_NUM equals Phone. Picking an image replaces the pic field with a downscaled Base64 string.
 * save sends every field plus pic to the server through ActionUtil. Only when the first returned
 * result is "0" does saveLocal write the same values into that row and close the screen. The pic
 * field is the state that initData, onActivityResult and save share.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;
import ahu.husee.games.localdata.DBHelper;
import ahu.husee.games.model.ArrayModel;
import ahu.husee.games.model.BaseModel;
import ahu.husee.games.model.PersonalBackInfo;
import ahu.husee.games.model.UserDetail;
import ahu.husee.games.net.ActionUtil;
import ahu.husee.games.other.Interface;
import ahu.husee.games.util.ImageUtil;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 个人资料：昵称、个性签名、性别、生日、地址和头像。
 * 保存时先提交服务器（UpDateUserInfoByid），服务器接受后再写入本地 GAMES_USER 表，
 * “我的”页面从该表读取显示。
 */
public class PersonalActivity extends BaseSLActivity {
	// 选择头像图片的请求码
	private static final int REQUEST_PICK_IMAGE = 1;
	// 头像的最大边长（像素），头像以 Base64 字符串保存，需要缩小
	private static final int HEAD_SIZE = 120;

	/**
	 * guid identifies the user to the server, and phone selects the local row in both initData and
	 * saveLocal.
	 */
	private String guid;
	private String phone;
	// 当前头像的 Base64 字符串
	private String pic;

	private ImageView head_image;
	private EditText et_nickname;
	private EditText et_talk;
	private RadioButton rb_male;
	private RadioButton rb_female;
	private TextView tv_birthday;
	private EditText et_address;
	private Button btn_save;
	private DBHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		guid = getIntent().getStringExtra("Guid");
		phone = getIntent().getStringExtra("Phone");
		dbHelper = new DBHelper(this);
		initLayout();
		initData();
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		setTitles(R.string.title_personal);
		head_image = (ImageView) findViewById(R.id.personal_head_image);
		et_nickname = (EditText) findViewById(R.id.personal_nickname);
		et_talk = (EditText) findViewById(R.id.personal_talk);
		rb_male = (RadioButton) findViewById(R.id.personal_sex_male);
		rb_female = (RadioButton) findViewById(R.id.personal_sex_female);
		tv_birthday = (TextView) findViewById(R.id.personal_birthday);
		et_address = (EditText) findViewById(R.id.personal_address);
		btn_save = (Button) findViewById(R.id.personal_save);

		// 点击头像从相册选择图片
		head_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PICK_IMAGE);
			}
		});
		tv_birthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * 从本地数据库读取当前用户的资料
	 */
	private void initData() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("GAMES_USER", new String[] { DBHelper.NICKNAME,
				DBHelper.TALK, DBHelper.SEX, DBHelper.BIRTHDAY, DBHelper.ADDRESS,
				DBHelper.PIC }, DBHelper.USER_NUM + "=?", new String[] { phone },
				null, null, null);
		// Only the first matching row is read. With no row the form stays empty and pic stays
		// null.
		if (cursor.moveToFirst()) {
			et_nickname.setText(cursor.getString(0));
			et_talk.setText(cursor.getString(1));
			String sex = cursor.getString(2);
			// Sex is stored as the localized label text. A stored value equal to neither label
			// leaves both buttons unchecked.
			if (getString(R.string.sex_female).equals(sex)) {
				rb_female.setChecked(true);
			} else if (getString(R.string.sex_male).equals(sex)) {
				rb_male.setChecked(true);
			}
			tv_birthday.setText(cursor.getString(3));
			et_address.setText(cursor.getString(4));
			pic = cursor.getString(5);
			// An empty or missing pic keeps whatever image the layout gives head_image.
			if (!TextUtils.isEmpty(pic)) {
				head_image.setImageBitmap(ImageUtil.stringtoBitmap(pic));
			}
		}
		cursor.close();
	}

	/**
	 * 选择生日，格式 yyyy-MM-dd
	 */
	private void showDatePicker() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// A birthday already on screen becomes the dialog's start date. For example, 1990-05-07
		// opens on year 1990, month index 4, day 7. Text without exactly three dash-separated
		// parts falls back to today.
		String birthday = tv_birthday.getText().toString();
		String[] parts = birthday.split("-");
		if (parts.length == 3) {
			try {
				year = Integer.parseInt(parts[0]);
				// Calendar months are zero-based, so one is subtracted here, and onDateSet adds it
				// back.
				month = Integer.parseInt(parts[1]) - 1;
				day = Integer.parseInt(parts[2]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Zero padding keeps the text in the same three-part form that the split above
				// parses.
				tv_birthday.setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
			}
		}, year, month, day).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result is ignored, and the previous avatar and pic are
		// kept.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			Bitmap bitmap = loadHead(data.getData());
			if (bitmap != null) {
				head_image.setImageBitmap(bitmap);
				// pic changes only when decoding succeeded, so a failed pick never clears the
				// saved avatar.
				pic = ImageUtil.bitmaptoString(bitmap);
			} else {
				Toast(R.string.personal_pic_fail);
			}
		}
	}

	/**
	 * 读取选中的图片并缩小到 HEAD_SIZE 以内
	 */
	private Bitmap loadHead(Uri uri) {
		try {
			// 先只读尺寸，算出采样率
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This pass reads only the image size into outWidth and outHeight; no pixels are
			// decoded.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			// The sample doubles while halving again would keep both sides at or above HEAD_SIZE.
			// For example, 1000x800 gives 500x400 and then 250x200, and it stops at sample 4
			// because 125x100 would be too small.
			int sample = 1;
			while (options.outWidth / (sample * 2) >= HEAD_SIZE
					&& options.outHeight / (sample * 2) >= HEAD_SIZE) {
				sample *= 2;
			}
			// Fresh options turn inJustDecodeBounds back off. The stream is reopened because the
			// first pass consumed it.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			// A null decode means the content was not a readable image, and the caller then shows
			// the failure toast.
			if (bitmap == null) {
				return null;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if (width > HEAD_SIZE || height > HEAD_SIZE) {
				// Uniform scaling fits the longer side to HEAD_SIZE. For example, 250x200 uses
				// min(0.48, 0.6) and becomes 120x96. Math.max keeps a very thin image from
				// rounding to a zero size.
				float scale = Math.min((float) HEAD_SIZE / width, (float) HEAD_SIZE / height);
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
						Math.max(1, Math.round(height * scale)), true);
			}
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 提交服务器，成功后写入本地数据库
	 */
	private void save() {
		// The form is read as it stands now. Text fields are trimmed, and the birthday is taken
		// exactly as the picker wrote it.
		final UserDetail userDetail = new UserDetail();
		userDetail.setF_Guid(guid);
		userDetail.setF_Pic(pic);
		userDetail.setF_NickName(et_nickname.getText().toString().trim());
		userDetail.setF_Talk(et_talk.getText().toString().trim());
		userDetail.setF_Birthday(tv_birthday.getText().toString());
		userDetail.setF_Address(et_address.getText().toString().trim());
		if (rb_female.isChecked()) {
			userDetail.setF_Sex(getString(R.string.sex_female));
		} else if (rb_male.isChecked()) {
			userDetail.setF_Sex(getString(R.string.sex_male));
		} else {
			// With neither button checked, an empty string is sent.
			userDetail.setF_Sex("");
		}
		println("PersonalActivity save:" + userDetail);
		// The button stays disabled until the server answers, so one tap sends one request.
		btn_save.setEnabled(false);
		ActionUtil mActionUtil = new ActionUtil(this);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel model) {
				btn_save.setEnabled(true);
				// The reply is taken to be an ArrayModel whose first element is a
				// PersonalBackInfo. An empty reply counts as a failure.
				ArrayModel backArray = (ArrayModel) model;
				if (backArray == null || backArray.arraylist == null
						|| backArray.arraylist.size() == 0) {
					Toast(R.string.personal_save_fail);
					return;
				}
				@SuppressWarnings("unchecked")
				ArrayList<PersonalBackInfo> backList = (ArrayList<PersonalBackInfo>) backArray.arraylist;
				String result = backList.get(0).result;
				println("UpDateUserInfoByid result:" + result);
				// "0" 表示服务器已保存，其它为服务器给出的提示
				if ("0".equals(result)) {
					// The local row is written only after the server accepts, so the "my" page
					// never shows values the server rejected.
					saveLocal(userDetail);
					Toast(R.string.personal_save_success);
					finish();
				} else {
					Toast(result);
				}
			}
		});
		mActionUtil.UpDateUserInfoByid(userDetail);
	}

	/**
	 * 写入 GAMES_USER 中该用户的那一行
	 */
	private void saveLocal(UserDetail userDetail) {
		ContentValues values = new ContentValues();
		values.put(DBHelper.NICKNAME, userDetail.getF_NickName());
		values.put(DBHelper.TALK, userDetail.getF_Talk());
		values.put(DBHelper.SEX, userDetail.getF_Sex());
		values.put(DBHelper.BIRTHDAY, userDetail.getF_Birthday());
		values.put(DBHelper.ADDRESS, userDetail.getF_Address());
		values.put(DBHelper.PIC, userDetail.getF_Pic());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The update is keyed by phone. If no row matches, rows is 0 and nothing is inserted.
		int rows = db.update("GAMES_USER", values, DBHelper.USER_NUM + "=?", new String[] { phone });
		println("PersonalActivity saveLocal rows:" + rows);
	}
}

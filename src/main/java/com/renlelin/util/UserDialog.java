/*
 * Shows a dialog listing accounts from a JSON array and hands the chosen account's userId to one
 * of two screens, chosen by sige: 1 sends it to the login screen and 2 to the reset-password
 * screen. The title text follows the same mode. The list adapter and the item-click handler both
 * read jsonArray, and rows are inflated with myContext; only the four-argument constructor sets
 * these. Both screens are reached through their static instances, so those must already exist when
 * the user taps.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.LoginActivity;
import com.dalrilio.ResetPasswordActivity;
import com.fenvavio.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDialog extends Dialog {
	/**
	 * Used only to inflate list rows; it stays null when the one-argument constructor is used.
	 */
	private Context myContext;
private TextView dialog_text;
private ListView  list_user;
private MyAdater  adater1;
/**
 * Mode flag: 1 means login and 2 means modify password. Any other value leaves the title unset and
 * makes row taps do nothing.
 */
private int sige=0;
/**
 * Each element is an object read for the keys userId, userName, date and orgName.
 */
private JSONArray jsonArray;
private ImageView del;
	public UserDialog(Context context) {
		super(context);
	}
	
	public UserDialog(Context context, int theme,int sige, JSONArray jsonArray) {
		super(context, theme);
		myContext=context;
		this.sige=sige;
		this.jsonArray=jsonArray;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_dialog);
		dialog_text=(TextView) findViewById(R.id.title_user);
		list_user=(ListView) findViewById(R.id.list_user);
		del=(ImageView) findViewById(R.id.del);
		del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The close icon re-enables the login button on the static LoginActivity instance
				// in either mode, so that instance must be set even when the dialog is used for
				// password changes.
				LoginActivity.loginActivity.login.setEnabled(true);
				UserDialog.this.dismiss();
			}
		});
		switch (sige) {//1：登陆。2：修改密码
		case 1:
			dialog_text.setText("请选择要登录的账号");
			break;
		case 2:
			dialog_text.setText("请选择要修改的账号");
			break;
		default:
			break;
		}
		adater1=new MyAdater();
		list_user.setAdapter(adater1);
		list_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					final int position, long id) {
				final String userId;
				try {
					// The row position is used directly as the array index, which matches because
					// getCount returns jsonArray.length(). If userId is missing, the exception is
					// only printed and the tap has no effect.
					userId = jsonArray.getJSONObject(position).getString("userId");
					switch (sige) {
					case 1:
						LoginActivity.loginActivity.loginDialog();
						LoginActivity.loginActivity.setLogin(userId);
						break;
					case 2:
						// Neither branch dismisses the dialog; only the close icon does.
						ResetPasswordActivity.resetPasswordActivity.setModifyPassword(userId);
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;//这样返回值false，当按下键盘后，会把该事件交给上一个响应者处理
	}
	
	
	/**
	 * Serves one row per element of jsonArray. getItem returns the position itself rather than the
	 * JSON object.
	 */
	class MyAdater extends BaseAdapter{
		@Override
		public int getCount() {
			return jsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder=null;
			View view=convertView;
			Log.e("dahui","*********"+position);
			// A row view is inflated only when no recycled view is given, and its three TextViews
			// are cached in the view's tag so later binds skip findViewById.
			if (null==view) {
				holder=new Holder();
				view=LayoutInflater.from(myContext).inflate(R.layout.user_dialog_item, null);
				holder.userid_name=(TextView) view.findViewById(R.id.userid_name);
				holder.org=(TextView) view.findViewById(R.id.org);
				holder.userid_date=(TextView) view.findViewById(R.id.userid_date);
				view.setTag(holder);
			}else{
				holder=(Holder) view.getTag();
			}
			try {
				JSONObject jsonItem=jsonArray.getJSONObject(position);
				holder.userid_name.setText("账号："+jsonItem.getString("userId")+"   名字："+jsonItem.getString("userName"));
				holder.userid_date.setText("注册时间："+jsonItem.getString("date"));
				// Both branches set visibility because rows are recycled. An empty orgName hides
				// the field with GONE; otherwise a recycled row would keep the organisation shown
				// for an earlier account.
				if(!jsonItem.getString("orgName").equals("")){
					holder.org.setVisibility(View.VISIBLE);
					holder.org.setText(jsonItem.getString("orgName"));
				}else{
					holder.org.setVisibility(View.GONE);
				}
				
			} catch (JSONException e) {
				// Any key missing from a row's object stops binding at that field, so a recycled
				// row keeps the earlier account's text in the fields not yet set.
				e.printStackTrace();
			}
			return view;
		}
		
	}
	
	class Holder{
		private  TextView userid_name;
		private  TextView org;
		private  TextView userid_date;
	}
}

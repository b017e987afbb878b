package com.dalrilio.contacts;

import android.os.Bundle;

import com.dalrilio.fragment.ContactsGroupFragment;
import com.fenvavio.R;

/**
 * The user's chat groups on a screen of their own: it holds a ContactsGroupFragment. Answers to
 * the group list request (module 1, cmd 17) are tagged with this class, which is what the
 * fragment listens for.
 */
public class ContactChannelActivity extends ContactsBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.layout.contact_channel_host, this, "群组");
		// Add the fragment only on a fresh start. After recreation the fragment manager restores
		// it, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.contact_channel_container, new ContactsGroupFragment(this)).commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy(this);
	}
}

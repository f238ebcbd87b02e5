/*
 * Writes the account balance, followed by a unit word chosen by Tools.pluralize from three string
 * resources, into up to four balance TextViews. Only the dialog label gets an extra txt_41 prefix
 * and a colon.
 */
package app.game.room;

import android.widget.TextView;

import app.util.Tools;
import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class BalanceTextUpdater implements Runnable{
	
	public final MainActivity activity;
	
	public BalanceTextUpdater(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		
		TextView myBalans = (TextView)activity.findViewById(R.id.tv_page_friends_alert_dialog_mybalans);
		// Each lookup is null-checked because findViewById returns null for views missing from the
		// current layout. Those views are skipped, and the other labels are still updated.
		if(myBalans != null) {
			String balans = activity.getString(R.string.txt_41);
			String moneyValue = String.valueOf(activity.accountInfo.balance);
			// pluralize receives the numeric balance and three word forms and returns the form
			// placed after the number. For example, balance 12 gives "<txt_41>: 12 <form>".
			myBalans.setText(balans + ": " + moneyValue + " " + Tools.pluralize(activity.accountInfo.balance , activity.getString(R.string.txt_68),
					activity.getString(R.string.txt_69), activity.getString(R.string.txt_70)));
		}
		
		TextView balans = (TextView)activity.findViewById(R.id.tv_page_menu_statistic_balans);
		if(balans != null) {
			String moneyValue = String.valueOf(activity.accountInfo.balance);
			balans.setText(moneyValue + " " + Tools.pluralize(activity.accountInfo.balance , activity.getString(R.string.txt_68),
					activity.getString(R.string.txt_69), activity.getString(R.string.txt_70)));
		}

		balans = (TextView)activity.findViewById(R.id.tv_page_add_balans_money);
		if(balans != null) {
			String moneyValue = String.valueOf(activity.accountInfo.balance);
			balans.setText(moneyValue + " " + Tools.pluralize(activity.accountInfo.balance , activity.getString(R.string.txt_68),
					activity.getString(R.string.txt_69), activity.getString(R.string.txt_70)));
		}

		balans = (TextView)activity.findViewById(R.id.tv_page_shop_my_balans);
		if(balans != null) {
			String moneyValue = String.valueOf(activity.accountInfo.balance);
			balans.setText(moneyValue + " " + Tools.pluralize(activity.accountInfo.balance , activity.getString(R.string.txt_68),
					activity.getString(R.string.txt_69), activity.getString(R.string.txt_70)));
		}
	}
}

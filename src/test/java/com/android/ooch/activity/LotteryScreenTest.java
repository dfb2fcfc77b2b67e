package com.android.ooch.activity;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.entity.Lottery;
import com.google.gson.JsonObject;

import server.LotteryRoutes;

/** The guessing games' screens (竞猜): the lottery tab, its detail screen and the stand-in's lotteries. */
public abstract class LotteryScreenTest extends ScreenTest {

	protected LotteryRoutes lotteries() {
		return backend.group(LotteryRoutes.class);
	}

	/** A user of the stand-in with the given coins. */
	protected static JsonObject withBalance(JsonObject user, double coins) {
		user.addProperty("balance", coins);
		return user;
	}

	/** The tab shell on its lottery tab, as the side menu opens it: the tab's list. */
	protected ListView lotteryTab() {
		FunctionsActivity main = start(FunctionsActivity.class);
		click(main, R.id.slid_lottery);
		return (ListView) main.findViewById(R.id.lottery_sv);
	}

	/** The detail screen of a lottery, opened from the list's first row that shows it. */
	protected LotteryDetailActivity open(ListView list, String id) {
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof Lottery && id.equals(((Lottery) rows.getItem(i)).getId())) {
				list.performItemClick(rows.getView(i, null, list), i, i);
				return next((Activity) list.getContext(), LotteryDetailActivity.class);
			}
		}
		throw new AssertionError("no row of lottery " + id);
	}

	/** The titles of the list's rows (section titles included), as its adapter shows them. */
	protected static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof Lottery && ((Lottery) row).getTitle() != null) {
				titles.add(((Lottery) row).getTitle());
			}
		}
		return titles;
	}

	/** Taps the list's "more" footer, which loads its next page. */
	protected void loadMore(ListView list) {
		click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
	}

	/** Picks the answer's row on the detail screen and types its share count. */
	protected void choose(LotteryDetailActivity detail, int answer, String shares) {
		View row = ((ViewGroup) detail.findViewById(R.id.buy_lottery_answersLv)).getChildAt(answer);
		click(row.findViewById(R.id.buy_lottery_itemRlayout));
		((EditText) row.findViewById(R.id.buy_lottery_countEt)).setText(shares);
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String dialogText() {
		return ((TextView) dialog().findViewById(R.id.textview)).getText().toString();
	}

	protected void clickInDialog(int id) {
		click(dialog().findViewById(id));
	}

	protected static String nextScreen(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}
}

/*
 * Shows the gain-flow screen with an underlined points link that opens MyIntegralActivity for the
 * stored user.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;
import ahu.husee.games.localdata.DBHelper;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class GainFlowActivity extends BaseSLActivity {

	private TextView myIntegral;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gain_flow);
		setTitles(R.string.gainflow);
		myIntegral = (TextView) findViewById(R.id.trade_integral);
		// The underline flag makes the text read as a tappable link.
		myIntegral.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		myIntegral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GainFlowActivity.this,
						MyIntegralActivity.class);
				// Guid and Phone come from two separate DBHelper lookups (getuid and getUserNum).
				// The activity then finishes, so pressing back does not return here.
				intent.putExtra("Guid", new DBHelper(GainFlowActivity.this).getuid());
				intent.putExtra("Phone", new DBHelper(GainFlowActivity.this).getUserNum());
				GainFlowActivity.this.startActivity(intent);
				GainFlowActivity.this.finish();
			}
		});
	}
}

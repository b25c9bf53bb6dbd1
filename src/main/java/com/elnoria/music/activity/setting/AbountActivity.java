/*
 * Shows a fixed "about us" page. onCreate sets the header title, attaches the base class popup
 * listener, and fills the text view with a multi-paragraph Chinese text built in getAbountStr. The
 * header's left button returns to the index view. successEvent is empty because this screen starts
 * no background query.
 */
package com.elnoria.music.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elnoria.music.activity.BaseActivity;
import com.sylemex.music.R;

public class AbountActivity extends BaseActivity {
	private TextView headCenterText;

	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, because window features must be
		// requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abount);
		headCenterText = (TextView) findViewById(R.id.headCenterText);
		headCenterText.setText("关于我们");
		super.addPopupClickListener();
		initView();
	}

	private void initView() {
		String str = this.getAbountStr();
		TextView nameTextView = (TextView) findViewById(R.id.aboutTextView);
		nameTextView.setText(str);
		Button button = (Button) findViewById(R.id.headLeftButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoIndexView();
			}
		});
	}

	private String getAbountStr() {
		// Each paragraph begins with spaces as an indent and ends with "\n\n", which leaves a
		// blank line between paragraphs.
		StringBuffer bf = new StringBuffer();
		bf.append("     音乐在哪里？音乐在Mp3的耳机里，音乐在电脑的音箱里，咖啡馆里有音乐，商场里有音乐，没有音乐的日子会怎样？不敢想象。如果您来到这里，我们敢肯定，您一定是个热爱音乐的人，那么您来对地方了。\n\n");
		bf.append("     我们，中国移动12530网站，中国移动的音乐门户，我们的目的很简单，那就是试图给您更多好的正版音乐，让您更方便地去发现音乐。您的硬盘可能不够大，没关系，只要有一台电脑，有一个手机，您每天的生活里就会充满音乐的精灵。\n\n");
		bf.append("看看我们能给您提供什么？\n\n");
		bf.append("     ★ 如果您需要听歌，打开页面，点击歌曲名，或勾选一堆您喜欢的歌，再点“连续播放”；如果您不知道听什么，没关系这儿为你提供最权威的音乐试听风向指标、最热门的歌曲榜单。\n\n");
		bf.append("     ★ 如果您需要找歌，在搜索框里输入您想找的歌曲名、歌手名，点搜索，看看能找到什么。\n\n");
		bf.append("     ★ 我们有一个您在其它地方都找不到的功能，彩铃，您想让朋友打电话的时候听到您最近喜欢的歌，发出“哇，这家伙真时尚”的赞叹吗？马上把那首歌设为彩铃吧。\n\n");
		bf.append("     ★ 一旦注册，您就拥有一个专属于您的个人音乐空间，您可以把喜欢的歌收藏在里边，还可以编辑成自己的自选音乐专辑，彰显您的音乐品味，硬盘有限，网络无限。\n\n");
		bf.append("     ★ 您能在这里找到一些同样喜欢音乐的朋友，关注他喜欢的明星和歌曲，还有他创建的精选集。\n\n");
		bf.append("     ★ 如果您没在电脑旁边，不要紧，手机带着吧？打开手机，一样可以访问12530，一样可以获得音乐，聆听音乐..徜徉于音乐的海洋。\n\n");
		bf.append("     也许我们做得还不够多，不够好，但请相信，我们一直在努力，让您的生活在各种美妙的音乐中度过。\n\n");
		return bf.toString();
	}

	protected void successEvent() {

	}
}

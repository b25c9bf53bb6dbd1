/*
 * Launch run. It boots the host with mobile and Wi-Fi connected, opens MainActivity from a
 * launcher intent, advances the clock 2000 ms and waits for MainActivity to finish. It then
 * follows started pages to IndexActivity. Once the ranking tab's plate layout has children, it
 * prints the page name, title, tab labels and every text in the plate, then draws the window into
 * target/launch.png.
 */
package com.elnoria.music;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.elnoria.music.activity.IndexActivity;
import com.elnoria.music.activity.MainActivity;
import com.elnoria.music.activity.ranking.RankingActivity;
import com.elnoria.music.host.AppHost;
import com.sylemex.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动命令:像点击启动图标一样打开MainActivity,跟随到首页,打印首页内容并保存截图。不是测试。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		AppHost.boot(true, true);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
		MainActivity main = AppHost.open(MainActivity.class, launcher);
		AppHost.advance(2000);
		// Each waitFor result is ignored, so after its 10-second limit the run continues with
		// whatever is shown.
		AppHost.waitFor(() -> main.isFinishing());
		// Pages started before IndexActivity are also opened while nextOf follows the queue.
		IndexActivity index = AppHost.nextOf(IndexActivity.class);
		// tab throws if no RankingActivity has been recorded in AppHost.tabActivities.
		ViewGroup plate = AppHost.tab(RankingActivity.class).findViewById(R.id.plateTableLayout);
		AppHost.waitFor(() -> plate.getChildCount() > 0);

		System.out.println("页面: " + index.getClass().getSimpleName());
		System.out.println("标题: " + ((TextView) index.findViewById(R.id.headCenterText)).getText());
		TabWidget tabs = index.getTabHost().getTabWidget();
		List<CharSequence> labels = new ArrayList<CharSequence>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			labels.add(((TextView) tabs.getChildAt(i).findViewById(R.id.textview)).getText());
		}
		System.out.println("标签: " + labels);
		List<CharSequence> charts = new ArrayList<CharSequence>();
		texts(plate, charts);
		System.out.println("榜单: " + charts);

		View decor = index.getWindow().getDecorView();
		// Uses the decor view's laid-out size, so the image matches the window as drawn.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/launch.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("截图: " + png.getAbsolutePath());
	}

	private static void texts(View view, List<CharSequence> out) {
		// Walks depth-first in child order. Button and other TextView subclasses count as text,
		// and a TextView's text is the only thing taken from it.
		if (view instanceof TextView) {
			out.add(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}

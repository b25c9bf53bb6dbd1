/*
 * Plays the part of the device and the activity manager in a Robolectric run. boot clears app
 * singletons and sets network, storage and media state. open builds an activity through its
 * lifecycle, and next and nextOf follow the intents the app started. settle runs due main-thread
 * messages and creates started services, while waitFor polls in real time for work done on the
 * app's own threads. The list helpers build rows, count data items and report a scroll to the end.
 */
package com.elnoria.music.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * 宿主:设备状态(网络、存储、媒体),以及Android的活动管理器所做的事:
 * 跟随启动的页面、创建启动的服务、运行主线程消息,有限地等待应用自己的后台线程。
 */
public class AppHost {

	/** Tab中启动的子页面 */
	public static final List<Activity> tabActivities = new ArrayList<Activity>();

	/**
	 * Class names of services already created, so settle creates each service at most once per
	 * boot.
	 */
	private static final List<String> services = new ArrayList<String>();

	/**
	 * 新进程:清空应用和替身的静态状态,设置设备状态
	 */
	public static void boot(boolean mobile, boolean wifi) {
		tabActivities.clear();
		services.clear();
		// Nulling the static dao field, as DownLoadInfoDao declares it, makes the next getInstance
		// build a new instance with the current context.
		for (String cls : new String[] { "com.elnoria.music.dao.ConfigInfoDao", "com.elnoria.music.dao.DownLoadInfoDao",
				"com.elnoria.music.dao.LocalMusicMgrDao", "com.elnoria.music.dao.MusicPlayListInfoDao" }) {
			setStatic(cls, "dao", null);
		}
		setStatic("com.elnoria.music.util.BellPlayer", "bellPlayer", null);
		setStatic("com.elnoria.music.activity.singer.SearchSongPlayer", "bellPlayer", null);
		setStatic("com.cmsc.cmmusic.common.CrbtManagerInterface", "box", null);
		// "0" matches the NoMember key in MemberLevel.
		setStatic("com.cmsc.cmmusic.common.UserManagerInterface", "memLevel", "0");
		setStatic("com.cmsc.cmmusic.common.StandInBilling", "paid", false);
		network(mobile, wifi);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every data source reports a 30000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(30000, 0));
	}

	public static void network(boolean mobile, boolean wifi) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Both network types are set on every call, so network(false, true) leaves only Wi-Fi
		// connected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
	}

	private static NetworkInfo info(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	private static void setStatic(String cls, String name, Object value) {
		try {
			// A missing class or field becomes an IllegalStateException, so a renamed field makes
			// boot fail at once.
			Field f = Class.forName(cls).getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 像启动器一样打开一个页面
	 */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	public static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/**
	 * 跟随下一个被启动的页面;没有则返回null
	 */
	public static Activity next() {
		settle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Intents without a component, such as the home intent from TabBaseActivity.exitApp, are
		// consumed and end the chain.
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 跟随被启动的页面,直到打开cls
	 */
	public static <T extends Activity> T nextOf(Class<T> cls) {
		Activity a;
		// Every intermediate page is opened as well. Running out of started pages throws
		// AssertionError.
		while ((a = next()) != null) {
			if (cls.isInstance(a)) {
				return cls.cast(a);
			}
		}
		throw new AssertionError("没有启动 " + cls.getSimpleName());
	}

	/**
	 * 运行主线程上到期的消息,并创建新启动的服务(每个服务只创建一次)
	 */
	public static void settle() {
		// Runs only messages that are already due; delayed ones wait for advance.
		shadowOf(Looper.getMainLooper()).idle();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Each new service is created and given one startCommand with flags 0 and startId 1. A
		// repeat start of the same class is dequeued without a second command.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String cls = intent.getComponent().getClassName();
			if (!services.contains(cls)) {
				services.add(cls);
				try {
					Robolectric.buildService(Class.forName(cls).asSubclass(Service.class), intent).create().startCommand(0, 1);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			// Runs the looper again because the new service may post messages or start further
			// services.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * 让主线程的时钟前进
	 */
	public static void advance(long millis) {
		// For example, advance(2000) runs messages posted with delays of up to 2000 ms, then
		// settles.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	/**
	 * 等待应用的后台线程把结果送回主线程,最多10秒
	 */
	public static boolean waitFor(BooleanSupplier done) {
		// The limit is wall-clock time because the app's background threads run in real time. The
		// check repeats every 20 ms, with a settle each round.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			settle();
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}

	/**
	 * 列表第position行,由列表自己的适配器生成(行内按钮的onClick指向页面)
	 */
	public static View row(ListView list, int position) {
		// convertView is null, so each call builds a fresh row that is not attached to the list.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * 列表中的数据行数(不含加载中的页脚)
	 */
	public static int count(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// ListView wraps its adapter once headers or footers are added. For example, 10 items plus
		// a loading footer give list.getCount() 11 but count 10.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter.getCount();
	}

	/**
	 * 滚到列表末尾并停下:列表报告它显示的每一项,包括加载中的页脚
	 */
	public static void scrollToEnd(ListView list) {
		// Read by reflection from AbsListView's private field, so the listener the page set is
		// called directly.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		// first 0 with visible equal to total tells the listener that the last item, footer
		// included, is on screen.
		l.onScroll(list, 0, list.getCount(), list.getCount());
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * 仍活着、正在运行cls的内部类(如页面启动的线程)代码的线程数
	 */
	public static int threadsOf(Class<?> cls) {
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// Inner and anonymous classes have binary names that start with the outer name and
				// $. The break counts each thread only once.
				if (frame.getClassName().startsWith(cls.getName() + "$")) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	/**
	 * 下一个被启动页面的Intent(不打开它)
	 */
	public static Intent started() {
		settle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * 等待应用(可能在后台线程)启动下一个页面,返回它的Intent
	 */
	public static Intent awaitStarted() {
		// peek leaves the intent queued so that started below can take it. After a timeout,
		// started may return null.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return started();
	}

	/**
	 * Tab中最近启动的cls页面
	 */
	public static <T extends Activity> T tab(Class<T> cls) {
		// Searched from the end, so the most recently recorded match wins.
		for (int i = tabActivities.size() - 1; i >= 0; i--) {
			if (cls.isInstance(tabActivities.get(i))) {
				return cls.cast(tabActivities.get(i));
			}
		}
		throw new AssertionError("Tab中没有 " + cls.getSimpleName());
	}
}

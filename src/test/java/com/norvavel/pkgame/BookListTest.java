/*
 * Robolectric tests that start PKGame the way a launcher does, with StubServer serving the book
 * feed, and check the book list that OtherActivity then shows. They also check row icons and the
 * intent sent when a row is tapped. Other tests drive CourseListAdapter directly and call the
 * private feed parser through reflection. The launch and openBookList helpers must run in that
 * order: launch polls the main looper until PKGame has started an activity or shown a toast, and
 * openBookList then takes that started intent and builds the list screen from it.
 */
package com.norvavel.pkgame;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookListTest {

	@Before
	public void startServer() {
		// Every test that launches PKGame expects the served feed, so the server is started before
		// each one.
		StubServer.start();
	}

	/** Starts PKGame as a launcher does and waits until its feed task opens a screen or toasts. */
	private static PKGame launch() throws InterruptedException {
		Context app = RuntimeEnvironment.getApplication();
		// The intent matches what a launcher sends: MAIN plus LAUNCHER, limited to this package,
		// so the assert below holds only if the manifest declares PKGame for it.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		boolean launcher = false;
		for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
			// The |= keeps the flag set once any resolved entry names PKGame, whatever order the
			// entries come in.
			launcher |= info.activityInfo.name.equals(PKGame.class.getName());
		}
		assertTrue(launcher);
		PKGame game = Robolectric.buildActivity(PKGame.class, main).setup().get();
		// The loop allows at most 500 rounds of 10 ms, about 5 seconds. peekNextStartedActivity
		// leaves the intent in place for openBookList to take, and idling runs work posted back to
		// the main thread.
		for (int i = 0; i < 500 && shadowOf(game).peekNextStartedActivity() == null
				&& ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		return game;
	}

	/** The book list that PKGame opens with the served feed. */
	private static ListView openBookList() throws InterruptedException {
		PKGame game = launch();
		// getNextStartedActivity removes the intent, unlike the peek used in launch.
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(OtherActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(game.isFinishing());
		// The list screen is built from the very intent PKGame started, so whatever PKGame put
		// into it reaches OtherActivity.
		OtherActivity books = Robolectric.buildActivity(OtherActivity.class, next).setup().get();
		// Idling runs posted main-thread work, such as layout, before the list's children are
		// counted.
		shadowOf(getMainLooper()).idle();
		return books.findViewById(R.id.course_list);
	}

	private static BookInfo parse(String xml) throws Throwable {
		// parseNewBook is private, so it is looked up by name and made accessible.
		Method parse = PKGame.class.getDeclaredMethod("parseNewBook", InputStream.class);
		parse.setAccessible(true);
		try {
			// The PKGame here is built but never set up, so the parser runs on a bare instance
			// without launching the feed task.
			return (BookInfo) parse.invoke(Robolectric.buildActivity(PKGame.class).get(),
					new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		} catch (InvocationTargetException e) {
			// Throwing the cause lets assertThrows see the parser's own exception types instead of
			// InvocationTargetException.
			throw e.getCause();
		}
	}

	@Test
	public void launcherLoadsFeedAndListsBooksByName() throws Exception {
		ListView list = openBookList();
		// The order of the names is the feed's order, checked row by row.
		String[] names = { "小兔子乖乖", "两只老虎", "月亮船", "数星星" };
		assertEquals(names.length, list.getChildCount());
		for (int i = 0; i < names.length; i++) {
			TextView title = list.getChildAt(i).findViewById(R.id.courselist_title);
			assertEquals(names[i], title.getText().toString());
		}
	}

	@Test
	public void rowIconArrivesFromImgsrcAndTapOpensBook() throws Exception {
		ListView list = openBookList();
		ImageView rabbit = list.getChildAt(0).findViewById(R.id.courselist_icon);
		ImageView stars = list.getChildAt(3).findViewById(R.id.courselist_icon);
		// Drawables of one resource share its constant state.
		Drawable.ConstantState icon = list.getContext().getDrawable(R.drawable.icon).getConstantState();
		// Polls for up to about 5 seconds until the first row's drawable no longer shares the
		// default icon's state, which means the downloaded image has replaced it.
		for (int i = 0; i < 500 && rabbit.getDrawable().getConstantState() == icon; i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		assertNotSame(icon, rabbit.getDrawable().getConstantState());
		assertTrue(rabbit.getDrawable() instanceof BitmapDrawable);
		assertSame(icon, stars.getDrawable().getConstantState()); // empty imgsrc: default icon

		list.performItemClick(list.getChildAt(0), 0, 0);
		// The list's context is the OtherActivity, so its shadow records the VIEW intent started
		// by the click.
		Intent open = shadowOf((OtherActivity) list.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.parse("http://www.books.example/baby/books/rabbit.zip"), open.getData());
	}

	@Test
	public void aReusedRowIsNotGivenTheLateIconOfItsEarlierBook() throws Exception {
		BookItem rabbit = new BookItem();
		rabbit.setImgNetUrl("http://www.books.example/baby/img/rabbit.png");
		CourseListAdapter adapter = new CourseListAdapter(RuntimeEnvironment.getApplication(),
				new ArrayList<BookItem>(asList(rabbit, new BookItem())), R.layout.courselist_row);
		shadowOf(getMainLooper()).idle();
		// With a null convertView the adapter inflates a new row for the rabbit book, which starts
		// that book's icon download.
		View row = adapter.getView(0, null, null);
		// Waits until the icon is downloaded and its callback waits on the main thread.
		for (int i = 0; i < 500 && shadowOf(getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		// The same row is passed back as convertView for position 1, as a ListView does when it
		// recycles a row that scrolled away.
		ImageView icon = adapter.getView(1, row, null).findViewById(R.id.courselist_icon);
		// The main looper has not been idled, so the rabbit download's callback is still queued
		// when this drawable is captured.
		Drawable own = icon.getDrawable();
		// This runs the late callback, and the assert below requires that it leaves the reused
		// row's drawable untouched.
		shadowOf(getMainLooper()).idle();
		assertSame(own, icon.getDrawable());
	}

	@Test
	public void unreachableFeedShowsToastAndStays() throws Exception {
		// The feed's host can't be reached: the way out to it answers 502 Bad Gateway.
		HttpServer gateway = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		gateway.createContext("/", exchange -> {
			// A length of -1 sends the 502 with no body.
			exchange.sendResponseHeaders(502, -1);
			exchange.close();
		});
		gateway.start();
		ProxySelector direct = ProxySelector.getDefault();
		// Every URI goes through the gateway, so the feed request receives the 502 instead of
		// reaching StubServer.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, gateway.getAddress()));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		try {
			PKGame game = launch();
			assertEquals("联网失败！", ShadowToast.getTextOfLatestToast());
			assertFalse(game.isFinishing());
			assertNull(shadowOf(game).getNextStartedActivity());
			// This line needs a dialog to have been shown during the launch, and expects it to be
			// dismissed by the time the toast appears.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// The default selector is restored even if an assert fails, so later tests in the same
			// JVM connect directly.
			ProxySelector.setDefault(direct);
			gateway.stop(0);
		}
	}

	@Test
	public void relativeUrlsTakePrefixesGivenBeforeAndMalformedFeedsFail() throws Throwable {
		// The first music block comes before defaulturl and image, so its item is read before any
		// prefix is known.
		List<BookItem> books = parse("<data><music><item name='a' url='a.zip' imgsrc='a.png'/></music>"
				+ "<defaulturl>http://www.books.example/b/</defaulturl>"
				+ "<image>http://www.books.example/i/</image><music>"
				+ "<item name='b' url='b.zip' imgsrc='b.png'/>"
				+ "<item name='c' url='http://www.books.example/c.zip' imgsrc=''/></music></data>").getBookList();
		assertEquals("a.zip", books.get(0).getBookUrl());
		assertEquals("a.png", books.get(0).getImgNetUrl());
		assertEquals("http://www.books.example/b/b.zip", books.get(1).getBookUrl());
		assertEquals("http://www.books.example/i/b.png", books.get(1).getImgNetUrl());
		// An absolute url is kept as it is even after a prefix has been set.
		assertEquals("http://www.books.example/c.zip", books.get(2).getBookUrl());
		// An empty imgsrc stays empty and does not become the bare image prefix.
		assertEquals("", books.get(2).getImgNetUrl());

		// The root element is not data, and the parser is expected to reject that with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> parse("<feed><music/></feed>"));
		// A size that is not a number is expected to surface as NumberFormatException.
		assertThrows(NumberFormatException.class,
				() -> parse("<data><music><item name='x' size='big'/></music></data>"));
	}
}

/*
 * Fetches an XML book catalog over HTTP when the activity is created, parses it into a BookInfo,
 * and hands that result to OtherActivity before finishing itself. GetCSDNLogoTask runs the
 * download and parseNewBook on a background thread, while the shared loadingDialog is shown in
 * onPreExecute and closed in onPostExecute or from the error path. The paging fields, the footer
 * builder, putShowList and the scroll and click handlers all work on one list: showList holds the
 * rows, pageNumber and totalPage decide when the footer goes away, and clicks open a row's URL.
 */
package com.norvavel.pkgame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.pkgame.center.dialog.LoadingDialog;
import com.norvavel.pkgame.center.service.kxml.KXmlParser;
import com.norvavel.pkgame.center.service.kxml.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PKGame extends Activity implements AbsListView.OnScrollListener{
	/**
	 * Shared layout params for the loading footer: wrap-content for the progress bar and inner
	 * row, fill-parent for the label.
	 */
	public static final LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	public static final LinearLayout.LayoutParams tLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	private CourseListAdapter adapter;
	private ListView listView;
	private LinearLayout loadingLayout;
	private LoadingDialog loadingDialog;
	private BookInfo courseInfo;
	BookItem courseItem;
	public final static String FORCE_FLAG="0";
	public final static String UNFORCE_FLAG="1";
	
	/**
	 * Both counters start at 1, so with a single page the scroll handler never advances pageNumber
	 * and putShowList removes the footer.
	 */
	private int pageNumber =1;
	private int totalPage = 1;
	private List<BookItem> showList = new ArrayList<BookItem>(); //用来显示的集合
	protected Handler handler = new Handler();
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.courselist);
		// The dialog must exist before the task starts, because onPreExecute shows it on the main
		// thread before the download begins.
		if (loadingDialog==null) {
			loadingDialog = new LoadingDialog(this);
		}
		new GetCSDNLogoTask().execute("http://www.books.example/baby/other.php");
	}
	
	/**
	 * Reads children of the root data element in document order, so defaulturl, image and downtype
	 * only affect items in a music block that comes after them. Any exception is printed and
	 * rethrown, and the stream is closed in every case.
	 */
	private BookInfo parseNewBook(InputStream is)throws Exception {
		XmlPullParser xml = null;
		BookInfo courseInfo = new BookInfo();
		 
		try {
			xml = new KXmlParser();
			xml.setInput(is, null);

			xml.nextTag();
			String root = xml.getName();
			if (root == null || !root.equals("data")) {
				throw new IllegalArgumentException("xml root node error.");
			}
			String baseUrl = "";
			String imgBaseUrl = "";
			// No tag changes bookType, so every item gets BOOKTYPE_NET.
			String bookType = BookItem.BOOKTYPE_NET;
			String downType = BookItem.DOWNTYPE_ZIP;

			xml.require(XmlPullParser.START_TAG, null, "data");
			while (xml.nextTag() != XmlPullParser.END_TAG) {
				String name = xml.getName();
				if (name != null && name.equals("linkcount")) {
					xml.require(XmlPullParser.START_TAG, null, "linkcount");
					String linkCount = xml.nextText();
					// 只校验格式，数值本身不使用
					Integer.parseInt(linkCount);
					xml.require(XmlPullParser.END_TAG, null, "linkcount");
				} else if (name != null && name.equals("defaulturl")) {
					xml.require(XmlPullParser.START_TAG, null, "defaulturl");
					baseUrl = xml.nextText();
					xml.require(XmlPullParser.END_TAG, null, "defaulturl");
				} else if (name != null && name.equals("image")) {
					xml.require(XmlPullParser.START_TAG, null, "image");
					imgBaseUrl = xml.nextText();
					xml.require(XmlPullParser.END_TAG, null, "image");
				} else if (name != null && name.equals("next")) {
					xml.require(XmlPullParser.START_TAG, null, "next");
					courseInfo.setNextUrl(xml.getAttributeValue(null, "url"));
					// Steps off the start tag; for an empty next element this lands on its end
					// tag, so the loop's nextTag moves to the following sibling.
					xml.next();
				} else if (name != null && name.equals("downtype")) {
					xml.require(XmlPullParser.START_TAG, null, "downtype");
					downType = xml.nextText();
					xml.require(XmlPullParser.END_TAG, null, "downtype");
				} else if (name != null && name.equals("music")) {
					xml.require(XmlPullParser.START_TAG, null, "music");
					while (xml.nextTag() != XmlPullParser.END_TAG) {
						name = xml.getName();
						if (name != null && name.equals("item")) {
							BookItem item = new BookItem();
							item.setBookid(xml.getAttributeValue(null, "id"));
							item.setBookname(xml.getAttributeValue(null, "name"));
							String itemUrl = xml.getAttributeValue(null, "url");
							if (itemUrl != null && !itemUrl.startsWith("http://") && !itemUrl.startsWith("https://")) {
								
								itemUrl = baseUrl + itemUrl;
							}
							item.setBookUrl(itemUrl);
							
							String imgUrl = xml.getAttributeValue(null, "imgsrc");
							// An empty imgsrc is left empty rather than becoming the bare image
							// base URL.
							if (imgUrl != null && !imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")	&& imgUrl.length() > 0) {
								imgUrl = imgBaseUrl + imgUrl;
							}
							item.setImgNetUrl(imgUrl);
							
							item.setDirid(xml.getAttributeValue(null, "dirid"));
							item.setAuthor(xml.getAttributeValue(null, "author"));
							String bSize = xml.getAttributeValue(null, "size");
							if (bSize != null && bSize.length() > 0) {
								// A malformed size throws NumberFormatException and fails the
								// parse; a missing or empty size leaves the item's size unset.
								item.setBookSize(Float.parseFloat(bSize));
							}
							item.setFee(xml.getAttributeValue(null, "f"));
							item.setShowTime(xml.getAttributeValue(null, "time"));
							item.setBrief(xml.getAttributeValue(null, "tip"));

							item.setBookType(bookType);
							item.setDownType(downType);
							// The prefix is built from the downtype text, e.g. "apk" gives ".apk".
							item.setPrefix("."+downType);
							courseInfo.addBookItem(item);
						}
						// Advances past the current child so the next nextTag reaches the
						// following item or the closing music tag.
						xml.next();
					}
					xml.require(XmlPullParser.END_TAG, null, "music");
				} else {
					// Unknown elements are skipped with nextText, which only works when they hold
					// plain text; a nested child element makes it throw.
					xml.nextText();
				}
			}
			xml.require(XmlPullParser.END_TAG, null, "data");
			xml.next();
			// Trailing content after the closing data tag makes the parse fail.
			xml.require(XmlPullParser.END_DOCUMENT, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return courseInfo;
	}
	/**
	 * 将新加载的数据更新到列表里
	 */
	private void putShowList(List<BookItem> courseList) {
		try{
			
			// The old size is the index of the first new row, e.g. 20 existing rows plus 10 new
			// ones select row 20.
			int position = showList.size();
			showList.addAll(courseList);//更新到主列表中
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}//更新完成
			listView.setSelected(true);
			listView.setSelection(position);
			if (pageNumber >= totalPage) {//加载更多到最后一页出不在显示加载更多
				listView.removeFooterView(loadingLayout);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Clears the caller's list in every case, so callers must not read it afterwards;
			// showList keeps its own references from addAll.
			courseList.clear();
		}
	}
	
	private void handleLoadingMore(ListView list) {
		
		// A footer is added only when there is more than one page, and it starts as GONE.
		if (totalPage > 1) {
			LinearLayout linear = new LinearLayout(this);
			linear.setOrientation(LinearLayout.HORIZONTAL);
			linear.setFocusable(false);
			linear.setGravity(Gravity.CENTER);
			ProgressBar progressBar = new ProgressBar(this);
			progressBar.setPadding(0, 0, 15, 0);
			progressBar.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
			linear.addView(progressBar, mLayoutParams);
	
			TextView text = new TextView(this);
			text.setText("加载中...");
			text.setTextColor(Color.BLACK);
			text.setGravity(Gravity.CENTER);
			linear.addView(text, tLayoutParams);
	
			loadingLayout = new LinearLayout(this);
			loadingLayout.setVisibility(View.GONE);
			loadingLayout.setGravity(Gravity.CENTER);
			loadingLayout.addView(linear, mLayoutParams);
			list.addFooterView(loadingLayout);
		}
	}
	int lastItem = 0;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		 // Index of the last visible row, e.g. first 5 with 10 visible gives 14.
		 lastItem = firstVisibleItem + visibleItemCount - 1;//设置最后一个Item
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Acts only when scrolling stops with the last visible position equal to the adapter
		// count; it only advances pageNumber and starts no download.
		if (lastItem == adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {//加载更多
			if (!(pageNumber==totalPage&&totalPage==1)) {
					pageNumber++;
			}
		}
	
	}
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// The clicked item is kept in courseItem, and its bookUrl is opened by any activity
			// that handles ACTION_VIEW.
			courseItem = (BookItem) adapterView.getAdapter().getItem(position);
		    
			Intent intent = new Intent();
			// 设置Intent对象的action为ACTION_VIEW.
			intent.setAction(Intent.ACTION_VIEW);
			// 将Intent与指定的Uri对象相关联 
			intent.setData(Uri.parse(courseItem.getBookUrl()));
			// 启动Activity.
			startActivity(intent);
			
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the row list and the adapter when the activity is destroyed.
		if (showList!=null) {
			showList.clear();
			showList=null;
		}
		if (adapter!=null) {
			adapter.clear();
			adapter=null;
		}
		
	}
	class GetCSDNLogoTask extends AsyncTask<String, Integer, BookInfo> {
		@Override
		protected BookInfo doInBackground(String... params) {
			// The progress values 0 and 100 reach onProgressUpdate, which does nothing with them.
			publishProgress(0);
			BookInfo courseInfo = null;
			InputStream inputStream =null;
			HttpURLConnection conn = null;
			try {
				URL url = new URL(params[0]);
	            conn = (HttpURLConnection) url.openConnection();  
				// Allows 10 seconds to connect and 8 seconds between reads; a timeout lands in the
				// catch below.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(8000);
				conn.setDoInput(true);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Content-Type", "text/html");
				conn.setRequestProperty("Accept-Charset","utf-8");		
				conn.setRequestProperty("contentType", "utf-8");
				inputStream = conn.getInputStream();
				// parseNewBook also closes this stream; the finally block closes it again and then
				// disconnects.
				courseInfo = parseNewBook(inputStream);
			} catch (Exception e) {
				e.printStackTrace();
				// The dialog and the toast are posted through the handler so they run on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						loadingDialog.hide();// 关闭加载提示框
						Toast.makeText(PKGame.this, "联网失败！", Toast.LENGTH_SHORT)
								.show();
					}
				});
				Log.e("sjr", "Network-error");
			}finally{
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (conn != null) {
						conn.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("sjr", "InvokeWebServiceHelper类中释放资源出错");
				}
			}
			publishProgress(100);
			// Null on any failure, so onPostExecute skips navigation and only dismisses the
			// dialog.
			return courseInfo;
		}
		@Override
		protected void onCancelled() {
			// Hides the dialog if the task is cancelled, because onPostExecute is not called then.
			loadingDialog.hide();
		}
		@Override
		protected void onPreExecute() {
			// 启动加载提示框
			loadingDialog.show();
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
		}
		@Override
		protected void onPostExecute(BookInfo result) {
			// On success the parsed BookInfo goes to OtherActivity under "CourseInfo_Key", and
			// this activity finishes so Back does not return to the loading screen.
			if (result != null) {
				Intent intent = new Intent(PKGame.this, OtherActivity.class);
				intent.putExtra("CourseInfo_Key", result);
				startActivity(intent);
				PKGame.this.finish();
				
			}
			// Runs on both paths, so the dialog is closed whether or not the fetch succeeded.
			loadingDialog.dismiss();
		}
	}
	
}

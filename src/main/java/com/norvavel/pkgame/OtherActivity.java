/*
 * Shows a list of online course entries taken from a BookInfo passed in the launching intent, and
 * opens an entry's URL with a view intent when it is tapped. Entries are appended to showList,
 * which backs the adapter, and pageNumber and totalPage are shared paging state read by the footer
 * setup, putShowList and the scroll listener. A background task can fetch a URL with HTTP GET and
 * turn the XML reply into a BookInfo through parseNewBook while a loading dialog is shown. On
 * destroy the shared list and adapter are emptied and dropped.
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

/**
 * 在线课程
 * 
 */
public class OtherActivity extends Activity implements AbsListView.OnScrollListener {
  public final static String FORCE_FLAG = "0";
  public final static String UNFORCE_FLAG = "1";
	private CourseListAdapter adapter;
  private BookInfo courseInfo;
	private int pageNumber = 1;
  private int totalPage = 1;
  private ListView listView;
	private List<BookItem> showList = new ArrayList<BookItem>();
	private LoadingDialog loadingDialog;
	protected Handler handler = new Handler();
	/**
	 * Shared by every instance; children of the loading footer take their size from these two
	 * parameter objects.
	 */
	public static final LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
       LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	public static final LinearLayout.LayoutParams tLayoutParams = new LinearLayout.LayoutParams(
       LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	private LinearLayout loadingLayout;
	BookItem courseItem;
  @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    // The extra must be present, since getBookList is called on it below without a null check.
    courseInfo = (BookInfo) getIntent().getSerializableExtra("CourseInfo_Key");
		setContentView(R.layout.courselist);
			listView = findViewById(R.id.course_list);
		//加载下一页
		handleLoadingMore(listView);
    List<BookItem> courseList = courseInfo.getBookList();
		// Adapter, click and scroll listeners are only installed when the passed list has entries,
		// so an empty list leaves the ListView without an adapter.
		if(courseList != null && courseList.size() != 0){
	    this.putShowList(courseList);
			adapter = new CourseListAdapter(this, showList, R.layout.courselist_row);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(listViewOnItemClickListener);
			listView.setOnScrollListener(this);
		}
}

  
/**
 * Reads a feed whose root is data, holding linkcount, defaulturl, image, next, downtype and music
 * children, and builds one BookInfo. The input stream is always closed before returning or
 * rethrowing.
 */
private BookInfo parseNewBook(InputStream is) throws Exception {
   
    BookInfo courseInfo = new BookInfo();
    String linkCount;
    String tagName;
    String tagAttr;
    XmlPullParser xmlParser;
    try{
    	xmlParser = new KXmlParser();
    }catch(Exception e){
        e.printStackTrace();
        throw e;
    }
    try{
        xmlParser.setInput(is, null);
        //定位到根元素
        xmlParser.nextTag();
        //判断是否是资源标识
        tagName = xmlParser.getName();
        // Anything other than a data root aborts the parse with an IllegalArgumentException.
        if(!(tagName != null&&tagName.equals("data"))){
          throw new IllegalArgumentException("xml root node error.");
        }
        // These values are read when each item is built, so defaulturl, image and downtype apply
        // only to items inside a music element that comes after them.
        String defaulturl = "";
        String imageurl="";
        String downType = BookItem.DOWNTYPE_ZIP;
        xmlParser.require(XmlPullParser.START_TAG, null, "data");
        while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
            tagName = xmlParser.getName();
            if(tagName != null && tagName.equals("linkcount")){
              xmlParser.require(XmlPullParser.START_TAG, null, "linkcount");
              linkCount = xmlParser.nextText();
              // The count is parsed only as a check: a non-numeric value throws
              // NumberFormatException and ends the whole parse.
              Integer.parseInt(linkCount);
              xmlParser.require(XmlPullParser.END_TAG, null, "linkcount");
            }else if(tagName != null && tagName.equals("defaulturl")){
               xmlParser.require(XmlPullParser.START_TAG, null, "defaulturl");
                   defaulturl = xmlParser.nextText();
                xmlParser.require(XmlPullParser.END_TAG, null, "defaulturl");
            }else if(tagName != null && tagName.equals("image")){
               xmlParser.require(XmlPullParser.START_TAG, null, "image");
                   imageurl = xmlParser.nextText();
                xmlParser.require(XmlPullParser.END_TAG, null, "image");
            }else if(tagName != null && tagName.equals(("next"))){
              xmlParser.require(XmlPullParser.START_TAG, null, "next");
              tagAttr = xmlParser.getAttributeValue(null, "url");
              courseInfo.setNextUrl(tagAttr);
              // Moves from the start tag to the end tag of an empty next element so the outer
              // nextTag can go on.
              xmlParser.next();
            }else if(tagName != null && tagName.equals(("downtype"))){
              xmlParser.require(XmlPullParser.START_TAG, null, "downtype");
              downType = xmlParser.nextText();
              xmlParser.require(XmlPullParser.END_TAG, null, "downtype");
            }else if(tagName != null && tagName.equals(("music"))){
              xmlParser.require(XmlPullParser.START_TAG, null, "music");
              while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
              tagName = xmlParser.getName();
              if (tagName != null && tagName.equals(("item"))) {
                BookItem courseItem = new BookItem();
                //课程ID
                tagAttr = xmlParser.getAttributeValue(null, "id");
                courseItem.setBookid(tagAttr);
                //课程名称
                tagAttr = xmlParser.getAttributeValue(null, "name");
                courseItem.setBookname(tagAttr);
                //课程地址
                tagAttr = xmlParser.getAttributeValue(null, "url");
                if(tagAttr != null && !tagAttr.startsWith("http://") && !tagAttr.startsWith("https://")){
                	tagAttr = defaulturl+tagAttr;
                }
                courseItem.setBookUrl(tagAttr);
                tagAttr = xmlParser.getAttributeValue(null, "imgsrc");
                if(tagAttr != null && !tagAttr.startsWith("http://") && !tagAttr.startsWith("https://")){
              		 // An empty imgsrc stays empty instead of becoming the bare image prefix.
              		 if(tagAttr.length()>0)
                      tagAttr = imageurl+tagAttr;
                }
                courseItem.setImgNetUrl(tagAttr);
                //分类ID
                tagAttr = xmlParser.getAttributeValue(null, "dirid");
                courseItem.setDirid(tagAttr);
                //作者
                tagAttr = xmlParser.getAttributeValue(null, "author");
                courseItem.setAuthor(tagAttr);
                //大小
                tagAttr = xmlParser.getAttributeValue(null, "size");
                if(tagAttr != null && tagAttr.length() > 0){
                  // A non-numeric size throws NumberFormatException and aborts the parse.
                  courseItem.setBookSize(Float.parseFloat(tagAttr));
                }
                tagAttr = xmlParser.getAttributeValue(null, "f");
                courseItem.setFee(tagAttr);
    			tagAttr = xmlParser.getAttributeValue(null, "time");
                courseItem.setShowTime(tagAttr);
                tagAttr = xmlParser.getAttributeValue(null, "tip");
                courseItem.setBrief(tagAttr);
                //课程类型为在线课程
                courseItem.setBookType(BookItem.BOOKTYPE_NET);
                courseItem.setDownType(downType);
                // The file suffix is derived from the download type text, e.g. a downtype of "mp3"
                // gives ".mp3".
                courseItem.setPrefix("."+downType);
                //将到信息添加到课程列表中
                courseInfo.addBookItem(courseItem);
              }
              // Steps past the item's start tag to its end tag, so items are expected to be empty
              // elements.
              xmlParser.next();
              }
              xmlParser.require(XmlPullParser.END_TAG, null, "music");
            }else{
              // Skips an unknown element by reading its text, which only works for elements
              // holding plain text.
              xmlParser.nextText();
            }

        }

        xmlParser.require(XmlPullParser.END_TAG, null, "data");
        xmlParser.next();
        // Demands that nothing follows the closing data tag.
        xmlParser.require(XmlPullParser.END_DOCUMENT, null, null);

    }catch(Exception e){
        e.printStackTrace();
        throw e;
    }finally{
        if(is != null){
          is.close();
        }
    }

  return courseInfo;
}
	/**
     * 将接收到的数据放至显示数据的列表中
     */
    private void putShowList(List<BookItem> courseList) {
        try {
            // Old size is the index of the first appended entry, e.g. 10 existing rows put the
            // selection on row 10.
            int position = showList.size();
            showList.addAll(courseList);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            listView.setSelected(true);
            listView.setSelection(position);

            // Once the last page is reached the loading footer is taken off so no further loading
            // can be triggered from it.
            if (pageNumber >= totalPage) {
                listView.removeFooterView(loadingLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            courseList.clear();
        }
    }
    
    /**
     * 加载更多数据时加上的轮询动画
     * 
     * @param list
     */
    private void handleLoadingMore(ListView list) {
       // With the initial totalPage of 1 no footer is built and loadingLayout stays null.
       if (totalPage > 1) {
              LinearLayout childLayout = new LinearLayout(this);
              childLayout.setOrientation(LinearLayout.HORIZONTAL);
              childLayout.setFocusable(false);
              childLayout.setGravity(Gravity.CENTER);

              ProgressBar progress = new ProgressBar(this);
              progress.setPadding(0, 0, 15, 0);
              progress.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
              childLayout.addView(progress, mLayoutParams);

              TextView tv = new TextView(this);
              tv.setText("加载中...");
              tv.setTextColor(Color.BLACK);
              tv.setGravity(Gravity.CENTER);
              childLayout.addView(tv, tLayoutParams);

              loadingLayout = new LinearLayout(this);
              // The footer starts hidden and takes no space until made visible.
              loadingLayout.setVisibility(View.GONE);
              loadingLayout.setGravity(Gravity.CENTER);
              loadingLayout.addView(childLayout, mLayoutParams);
              list.addFooterView(loadingLayout);
       }
    }
    /**
     * Index of the last visible row, kept by onScroll for use in onScrollStateChanged.
     */
    int lastItem = 0;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
           int visibleItemCount, int totalItemCount) {
       // E.g. first visible row 5 with 6 rows visible gives lastItem 10.
       lastItem = firstVisibleItem + visibleItemCount - 1;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
       // The adapter count excludes the footer, so with 10 entries the footer is at index 10 and
       // equality means the footer is in view when scrolling stops.
       if(lastItem == adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
    	   // The page counter advances in every case except a single-page list still on page 1.
    	   if(!((pageNumber == totalPage) && (totalPage == 1)) ){
   	        pageNumber++;
    	   }
        }
    }

    
    /**
     * listview选项点击事件
     */
    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
       @Override
       public void onItemClick(AdapterView<?> adapterView, View v, int position,long id) {
         // The position is resolved through the ListView's own adapter, which also covers a footer
         // row when one is present.
         courseItem = (BookItem) adapterView.getAdapter().getItem(position);
				// 进入在线课程
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW); 
				// The entry's URL is handed to whatever app handles a view intent; if none can,
				// startActivity throws ActivityNotFoundException.
				intent.setData(Uri.parse(courseItem.getBookUrl()));  
				startActivity(intent);  			
       }
    };

    /**
     * Runs a GET for the URL in params[0] off the main thread and parses the reply with
     * parseNewBook, returning null on any failure.
     */
    class GetCSDNLogoTask extends AsyncTask<String,Integer,BookInfo>{


		@Override
		protected BookInfo doInBackground(String... params){
		
			BookInfo courseinfo=null;
			publishProgress(0);//表示进度
		
			HttpURLConnection urlConnection=null;
			URL url=null;
			InputStream is =null;
		
			try {
				
				url=new URL(params[0]);
				urlConnection=(HttpURLConnection)url.openConnection();
				// Waits at most 10 seconds to connect and 8 seconds between reads.
				urlConnection.setConnectTimeout(10000);
				urlConnection.setReadTimeout(8000);
				urlConnection.setDoInput(true);
				urlConnection.setRequestMethod("GET");
				urlConnection.setRequestProperty("Content-Type","text/html");
				urlConnection.setRequestProperty("Accept-Charset", "utf-8");  
				urlConnection.setRequestProperty("contentType", "utf-8");  
				is=urlConnection.getInputStream();
				courseinfo = parseNewBook(is);
			
			} catch(Exception e) {
				e.printStackTrace();
				// On failure courseinfo stays null and is returned as such; the toast is posted
				// through handler so it is shown on the thread that created the handler, where the
				// dialog is hidden too.
				handler.post(new Runnable(){
					@Override
					public void run(){
						loadingDialog.hide();
						Toast.makeText(OtherActivity.this, "联网失败！", Toast.LENGTH_SHORT).show();
					}
				});
				Log.e("sjr","Network-error");
			}finally{
				// Stream and connection are released whether the request succeeded or failed.
				try{
					if(is!=null)
						is.close();
					if(urlConnection!=null)
						urlConnection.disconnect();
				}catch(IOException e){
					e.printStackTrace();
					Log.e("sjr","InvokeWebServiceHelper类中释放资源出错");
				}
			}
			publishProgress(100);
			return courseinfo;
	
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{}
	
		@Override
		protected void onPostExecute(BookInfo courseinfo){
			   // Only the dialog is touched here; the returned BookInfo is not applied to the
			   // list.
			   loadingDialog.hide();
		}
	
		@Override
		protected void onPreExecute(){
			// A new dialog is created on the UI thread before each run, so loadingDialog always
			// refers to the latest task's dialog.
			loadingDialog = new LoadingDialog(OtherActivity.this);
			loadingDialog.show();
		}
	
		@Override
		protected void onCancelled(){
			loadingDialog.hide();
			
		}
		
		
    }
    
    
     
		
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Emptying the backing list before dropping the adapter leaves no entries reachable from
        // the destroyed activity.
        if(showList != null){
           showList.clear();
           showList = null;
        }
        if(adapter != null){
           adapter.clear();
           adapter = null;
        }
    }





}

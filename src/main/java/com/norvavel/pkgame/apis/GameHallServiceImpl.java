/*
 * Implements GameHallService's purchase and game-launch calls. Each purchase shows a confirmation
 * dialog, then either reports the result through Apis.getInstance().onReceive or runs the caller's
 * previousOk or previousFail callback. doAsync runs background work behind a progress dialog and
 * hands the result to a callback on the UI thread. The isContinue flag is shared between each
 * dialog's buttons and its dismiss listener. The point balance in Apis.jifen is copied into the
 * "jifen" SharedPreferences after every change, and loadPoints refills it from the AppConnect
 * points service when the local balance is too low.
 */
package com.norvavel.pkgame.apis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.mobile.maoxiandao.AppConnect;
import com.mobile.maoxiandao.UpdatePointsNotifier;

class GameHallServiceImpl implements GameHallService {

	private final Context _context;
	private String bigPrizeTemp;
	/**
	 * Reset to false when a purchase dialog opens and set to true by its continue button; dismiss
	 * listeners read it so previousFail runs only when the dialog closes some other way.
	 */
	boolean isContinue = false;
	/**
	 * Cost of one purchase in Apis.jifen points.
	 */
	int unitjifen = 10;

	public GameHallServiceImpl(Context context) {
		this._context = context;
	}

	
	@Override
	public void startSingleGame(Activity activity) {
		startSingleGameDo(activity);
	}

	/**
	 * Hands the game listener an end-of-game callback whose submitScore does nothing, so a
	 * finished single game reports no score.
	 */
	private void startSingleGameDo(Activity context) {

		// 启动游戏等待玩家结束游戏
		Apis.getInstance().getGameListener()
				.onStartGame(new CpInvokeOnGameEnd() {

					@Override
					public void submitScore(Activity cpContext, int score,
							String video) {
					}
				});
	}

	public static interface DoTask<T> {
		public T callback();
	}

	public static interface OverTask<T> {
		public void callback(T param);
	}

	/**
	 * Work runs in AsyncTask.doInBackground, and overTask receives the result in onPostExecute
	 * after the dialog is dismissed. If doTask throws, the exception is logged and overTask
	 * receives null; notice must be non-null because equals is called on it.
	 */
	public <T> void doAsync(final Activity curActivity, String notice,
			DoTask<T> doTask, OverTask<T> overTask, final boolean canCancel) {
		final ProgressDialog dialog = new ProgressDialog(curActivity);
		dialog.setMessage(notice);

		final AsyncTask<Object, Object, T> task = new AsyncTask<Object, Object, T>() {

			@Override
			protected T doInBackground(Object... params) {
				T rt = null;
				if (doTask == null) {
					Toast.makeText(curActivity, "回调不能为空", Toast.LENGTH_SHORT);
					cancel(true);
				} else {
					try {
						rt = doTask.callback();
					} catch (Exception e) {
						Log.d("GameHallServiceImpl_doAsync", e.toString());
					}
				}
				return rt;
			}

			@Override
			protected void onPostExecute(T result) {
				dialog.dismiss();
				overTask.callback(result);
			}
		};

		// Cancelling the progress dialog stops the task only when canCancel is true; a cancelled
		// AsyncTask skips onPostExecute, so overTask is then never called.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (canCancel)
					task.cancel(true);
			}
		});
		// An empty notice runs the task with no visible progress dialog.
		if (!notice.equals(""))
			dialog.show();
		task.execute();
	}

	public static String PAY_daoju_SMS_COUNT = "smscount";
	public static String PAY_daoju_mdo_SMS_COUNT = "mdosmscount";
	public static String PAY_daoju_Date = "payDate";
	

	private static String getSMSTitle(int smstype) {
		return "";
	}

	@Override
	public void doSendSmsProcess(final Activity cpContext, final String notice,
			final int smstype, final int smsCount, final String pageId,
			final PreviousOKAfterSMS previousOk,
			final PreviousFailAfterSMS previousFail, boolean isOK) {
		isContinue = false;
		AlertDialog dialog = new AlertDialog.Builder(cpContext).create();

		dialog.setTitle(getSMSTitle(smstype));
		dialog.setMessage("购买");

		// Closing the dialog without pressing continue counts as a failed purchase.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isContinue && previousFail != null)
					previousFail.nextAction();
			}
		});
		dialog.setButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		// The OverTask result chooses which callback runs: true runs previousOk and false runs
		// previousFail, each only if it is non-null.
		dialog.setButton2("继续", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				isContinue = true;
				doAsync(cpContext, notice, new DoTask<Boolean>() {
					@Override
					public Boolean callback() {
						boolean sendOK = false;

						for (int i = 0; i < smsCount; ++i) {

						}
						return sendOK;
					}
				}, new OverTask<Boolean>() {
					@Override
					public void callback(Boolean param) {
						if (param) {
							if (previousOk != null)
								previousOk.nextAction();
						} else {
							if (previousFail != null)
								previousFail.nextAction();
						}
					}
				}, false);
			}
		});
		dialog.show();

	}

	@Override
	public void doSendSms(final Activity cpContext, final String notice,
			final int smstype, final int paymoney, final String pageId,
			final PreviousOKAfterSMS previousOk,
			final PreviousFailAfterSMS previousFail, boolean isOK,
			final String title, String showmessage, int orderId) {
		// Unlike doSendSmsProcess, this purchase spends local points instead of running doAsync,
		// and reports through Apis.getInstance().onReceive.
		isContinue = false;

		AlertDialog dialog = new AlertDialog.Builder(cpContext).create();

		dialog.setTitle("购买：" + title);
		if(showmessage != null)
			dialog.setMessage(showmessage + "\n\n");
		else
			dialog.setMessage("亲，您的积分不足 了！\n\n");

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isContinue && previousFail != null)
					previousFail.nextAction();
			}
		});
		dialog.setButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
                Apis.getInstance().onReceive(false);
			}
		});
		dialog.setButton2("继续", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int which) {
				dialog.cancel();
				isContinue = true;
				boolean sendOK=true;
				// The test is strictly greater, so a balance equal to the cost still goes to
				// loadPoints. Example: jifen 25 with unitjifen 10 leaves 15, which is saved and
				// reported as success, while jifen 10 calls loadPoints.
				if( Apis.jifen > unitjifen )
				{
					Apis.jifen = Apis.jifen - unitjifen;
					_context.getSharedPreferences("jifen", Context.MODE_PRIVATE).edit().putInt("jifen", Apis.jifen).commit();
					Apis.getInstance().onReceive(sendOK);
			
				}else{
					loadPoints();
				}
				
			}
		});
		dialog.show();

	}

	@Override
	public String getBigPrize() {
		return bigPrizeTemp;
	}

	/**
	 * Same flow as the other doSendSmsProcess, but the caller supplies the title, message and
	 * button labels, and isContinue is neither reset nor read, so closing the dialog never runs
	 * previousFail.
	 */
	@Override
	public void doSendSmsProcess(final Activity cpContext, final String notice,
			final int smstype, final int smsCount, final String pageId,
			final PreviousOKAfterSMS previousOk,
			final PreviousFailAfterSMS previousFail, boolean isOK,
			String title, String msg, String btn1, String btn2) {

		AlertDialog dialog = new AlertDialog.Builder(cpContext).setTitle(title)
				.setMessage(msg).create();
		dialog.setButton(btn1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.setButton2(btn2, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				doAsync(cpContext, notice, new DoTask<Boolean>() {
					@Override
					public Boolean callback() {
						boolean sendOK = true;

						for (int i = 0; i < smsCount; ++i) {

						}
						return sendOK;
					}
				}, new OverTask<Boolean>() {
					@Override
					public void callback(Boolean param) {
						if (param) {
							if (previousOk != null)
								previousOk.nextAction();
						} else {
							if (previousFail != null)
								previousFail.nextAction();
						}
					}
				}, false);
			}
		});
		dialog.show();

	}

	/**
	 * Message dialog that counts from 0% to 100% over about second seconds, then dismisses itself
	 * and calls OnOver.
	 */
	public static class TimerDialog {

		TimerDialog(String message, int second) {
			this.message = message;
			this.second = second;
		}
		private String message;

		int second;

		public void show(final Context context, final OnOver task) {

			
			final AlertDialog timerDialog = new AlertDialog.Builder(context).create();
			
		
			timerDialog.setMessage(message);
			
			timerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					task.onOver();
				}
			});
			

			timerDialog.show();
			
			// setCancelable(false) is called after show(), so the user cannot back out of the
			// countdown.
			timerDialog.setCancelable(false);
			new AsyncTask<Object, Integer, Void>() {
				protected Void doInBackground(Object... params) {
					try { 
						int bar = 0;
						for(int i = 0; i < 100; ++i) {
							// 100 steps of second*10 ms each add up to second*1000 ms; for
							// example, second = 3 gives 30 ms per step and 3 s in total.
							Thread.sleep(second * 10);
							++bar;
							publishProgress(bar);
						}

					} catch (Exception e) {
						return null;
					}
					return null;
				}

				@Override
				protected void onProgressUpdate(Integer... values) {

					int count = values[0];
					if (count > 100) {
						count = 100;
					}
					timerDialog.setMessage(message + "  正在连接..." + count + "%");
				}

				@Override
				protected void onPostExecute(Void result) {
					timerDialog.dismiss();
					task.onOver();
				}
			}.execute((Object[]) null);
		}

		public static interface OnOver {
			public void onOver();
		}
	}

	/**
	 * Same point spend as the doSendSms continue button, but with no dialog. previousOk and
	 * previousFail are not used, and the result goes only to onReceive.
	 */
	@Override
	public void doSendSmsnotip(final Activity active, String notice,
			int smstype, int smscount, String pageId,
			PreviousOKAfterSMS previousOk,
			PreviousFailAfterSMS previousFail, boolean canContinue, 
			int orderId) {
		 isContinue =true;
		 boolean sendOK=true;
		 if( Apis.jifen > unitjifen )
		  {
			  Apis.jifen = Apis.jifen - unitjifen;
			  active.getSharedPreferences("jifen", Context.MODE_PRIVATE).edit().putInt("jifen", Apis.jifen).commit();
			  Apis.getInstance().onReceive(sendOK);
	
		  }else{
			  loadPoints();
		  }
	}
	/**
	 * Pulls the user's whole remote balance into the local one. getPoints reports the total,
	 * spendPoints spends all of it, and the success callback adds it to Apis.jifen minus one
	 * purchase cost.
	 */
	private void loadPoints() {
		
		AppConnect.getInstance(_context).getPoints(new UpdatePointsNotifier(){
		
					
        /**
         * 获取积分成功
         */
			public void getUpdatePoints(String currencyName, int pointTotal){
				// A total of zero is not spent; the user is offered a way to earn points instead.
				if(pointTotal>0){

					/**
					 * 消费全部积分，成功后计入本地积分并扣除本次所需积分
					 */
					final int cosume=pointTotal;
					// cosume keeps the outer total because the inner callback's pointTotal
					// parameter hides it.
					AppConnect.getInstance(_context).spendPoints(pointTotal, new UpdatePointsNotifier(){

		        /**
		         * 消费积分成功
		         */
						public void getUpdatePoints(String currencyName, int pointTotal){
							
							// Example: local jifen 5 and remote total 30 give 5 + 30 - 10 = 25,
							// which is saved and reported as a successful purchase.
							Apis.jifen=Apis.jifen+cosume-unitjifen;
							_context.getSharedPreferences("jifen", Context.MODE_PRIVATE).edit().putInt("jifen", Apis.jifen).commit();
							Apis.getInstance().onReceive(true);
		 
		        }
		        
		        /**
		         * 消费失败
		         */
						public void getUpdatePointsFailed(String error){
							// Notifier callbacks are routed through handler before the Toast is
							// shown, so it appears on the handler's thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(_context, "积分读取失败，请重试！", Toast.LENGTH_SHORT).show();
								}
							});
		        }
		});
				}else{
					
					//积分为0的时候
					handler.post(new Runnable() {
						@Override
						public void run() {
							
							showJifenDialogConfirm();		
						}
					});
				}
				
			}
			public void getUpdatePointsFailed(String error){ 
				// 读取积分失败的时候，也弹出获取积分的对话框
				showJifenDialogConfirm();
				// Posts the failure toast and the earn-points dialog to handler's thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(_context, "积分读取失败！",Toast.LENGTH_SHORT).show();
						
						showJifenDialogConfirm();
						
					}
					
				});
				 
				 System.out.println( );
				
			}
		});
		
	}
	 /**
	  * Created with the no-argument constructor while the object is being built, so posted
	  * Runnables run on the Looper of the thread that created this service.
	  */
	 protected Handler handler = new Handler(); 
	/**
	 * Built with _context rather than an Activity passed in, so it depends on the context given to
	 * the constructor.
	 */
	protected void showJifenDialogConfirm() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		
		builder.setTitle("温馨提示");
		builder.setMessage("您的积分为0，马上免费获取积分");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Handler hand = new Handler();
				// Opens the AppConnect offers screen 200 ms after the OK button is pressed,
				// provided _context is non-null.
				hand.postDelayed(new Runnable() {
					
					
					public void run() {
						if (_context != null) {  
	                         AppConnect.getInstance(_context).showOffers(_context); 
	                     } 
					}
				}, 200);
				
				
			}
		});
	
		 // The cancel button has an empty handler; pressing it just closes the dialog.
		 builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {  
  
			 public void onClick(DialogInterface dialog, int which) {  
  
			 }  
		 });  

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	@Override
	public String getAgreement(int page) {
		return null;
	}

	@Override
	public String getSMSMessageNew(int operatorname, int smsCount, int index) {
		return null;
	}
}

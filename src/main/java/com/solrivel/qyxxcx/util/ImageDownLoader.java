/*
 * Loads bitmaps for views on one background worker thread, using a local file as a disk cache and
 * an in-memory LRU cache keyed by that file path. load() tags the view with the path and answers
 * at once from memory when it can; otherwise it pushes a job onto the front of a bounded queue and
 * notifies the worker. run() takes the newest job, reads the file or downloads it through
 * downLoadHttpFile, and posts the callback to the given Handler or to the view itself. The queue
 * object is both the job list and the lock that callers and the worker share.
 */
package com.solrivel.qyxxcx.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;

import com.solrivel.qyxxcx.api.exception.BaseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.LinkedList;

public class ImageDownLoader implements Runnable{
	private static final String TAG = "ImageDownLoader";
	private static final int DEFAULT_ERROR_CODE = -1;
	private static final int OTHER_ERROR_CODE = -2;
	/**
	 * One shared instance; only the handler passed to the first getInstance call is ever stored.
	 */
	private static ImageDownLoader mInstance = null;
	/**
	 * Cap on pending jobs; any job beyond it is dropped from the oldest end of the queue.
	 */
	private int MAX_SIZE = 10;
	private LinkedList<Job> queue = null;
    private Thread worker = null;
    /**
     * The default LruCache size counts entries, so at most 8 bitmaps are held in memory.
     */
    private final LruCache<Object, Bitmap> mBitmapCache = new LruCache<Object, Bitmap>(8);
    /**
     * Checked once per worker loop and again before a result is posted.
     */
    private boolean alive = true;
    
    private Handler mHandler = null;
    
    private ImageDownLoader(Handler handler) {
    	queue = new LinkedList<Job>();
    	worker  = new Thread(this,TAG);
    	worker.start();  
    	mHandler = handler;
    }
    
    public static ImageDownLoader getInstance(Handler handler) {
    	
    	if (mInstance == null) {
    		  synchronized (ImageDownLoader.class) {  
    			  if (mInstance == null) {  
    				  mInstance = new ImageDownLoader(handler);  
    			  }  
    		  }
    	}
        return mInstance;
    }
    
    
    /**
     * The worker leaves its loop only after it finishes the job in hand, and it posts no further
     * results.
     */
    public void destroy() {
    	this.alive = false;
    }
    
    public void recycle(String path) {
    	if (!TextUtils.isEmpty(path)) {
    		Bitmap bmp = mBitmapCache.get(path);
    		if (bmp != null) {
    			bmp.recycle();
    			mBitmapCache.remove(path);
    		}
    	}
    }
    
    public void load(String path, String url, View iv, LoadCallback callback) {
    	load(path, url, iv, false, callback);
    }
    
    /**
     * Only when cache is true does the worker store the result in memory; the shorter overload
     * passes false, so its results are only looked up, never stored.
     */
    public void load(String path, String url, View iv, boolean cache, LoadCallback callback) {
    	if (TextUtils.isEmpty(path) || iv == null) {
    		return;
    	}
    	// The tag under the view's own id holds the latest path asked for, and the worker compares
    	// it to drop results for a view that has been rebound.
    	iv.setTag(iv.getId(), path);
    	Bitmap bmp = null;
		bmp = mBitmapCache.get(path);
		// 缓存命中则直接回调，否则加入下载队列
		if (bmp != null) {
			// A memory hit runs the callback right away on the caller's thread with code -1.
			callback.onLoad(bmp, iv, DEFAULT_ERROR_CODE);
		}
    	else {
    		synchronized (queue) {
    			// 插入到列表首
	    		queue.addFirst(new Job(path, url, iv, cache, callback));
	    		// Newest first: with 10 jobs queued, an 11th pushes out the oldest request at the
	    		// tail.
	    		if (queue.size() > MAX_SIZE) {
	    			queue.removeLast();
	    		}
	    		queue.notify();
    		}
    	}
    }
    
    public interface LoadCallback {
		public void onLoad(Bitmap bmp, View iv, int code);
	}

	@Override
	public void run() {
		while(alive)
		{
			Job curJob = null;
			synchronized (queue) {
				if (queue.size() <= 0) {
					try {
						queue.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				curJob = queue.removeFirst();
			}
			
			final Job job = curJob;
			Bitmap bmp = null;
			int code = DEFAULT_ERROR_CODE;
			final File file = new File(job.path);
			bmp = mBitmapCache.get(job.path);
			// 更新UI, 加载bitmap并记录到cache
			// 文件不存在则下载文件，下载成功则更新UI
			if (bmp == null) {
				// A non-empty file already on disk counts as cached, and no network request is
				// made.
				if (file.exists() && file.length() > 0) {
					bmp = Util.loadBitmap(job.path);
				} else {
					OutputStream out = null;
					try {
						// Opening the stream creates or truncates the file, so a download that
						// writes nothing leaves an empty file, which the next step deletes.
						out = new FileOutputStream(file);
						downLoadHttpFile(job.url, out);
						if (file.exists()) {
							FileInputStream in = new FileInputStream(file);
							// Reading a single byte is enough to detect an empty file.
							if (in.read() == -1) {
								// 删除空文件
								file.delete();
							}
							in.close();
						}
						if (file.exists()) {
							bmp = Util.loadBitmap(job.path);
						}
					} catch(BaseException e) {
						e.printStackTrace();
						if (file.exists()) {
							// 下载出错也删除文件
							file.delete();
						}
						// On any failure bmp stays null, and the callback gets the exception's
						// code.
						code = e.code;
					}catch(Exception e) {
						e.printStackTrace();
						if (file.exists()) {
							// 下载出错也删除文件
							file.delete();
						}
						code = OTHER_ERROR_CODE;
					}finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				if (bmp != null && job.cache)
					mBitmapCache.put(job.path, bmp);
			}

			final Bitmap b = bmp;
			final int errorCode = code;
			// The tag is checked here and again inside the Runnable, because the view may be
			// rebound between posting and running.
			if (job.iv.getTag(job.iv.getId()).equals(job.path) && alive) {
				if (mHandler == null) {
					// With no Handler, the callback runs through View.post on the view's own
					// thread.
					job.iv.post(new Runnable() {
						@Override
						public void run() {
							if (job.iv.getTag(job.iv.getId()).equals(job.path)) {
								job.callback.onLoad(b, job.iv, errorCode);
							}
						}
					});
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (job.iv.getTag(job.iv.getId()).equals(job.path)) {
								job.callback.onLoad(b, job.iv, errorCode);
							}
						}
					});
				}
			}
		}
	}

	// 下载文件
	private void downLoadHttpFile(String file_url, OutputStream out) throws BaseException {
		// An empty url returns without writing; run() then deletes the empty file, and the
		// callback gets a null bitmap with code -1.
		if (TextUtils.isEmpty(file_url)) {
			return;
		}
		HttpURLConnection con = null;
		try {
			URL url = new URL(file_url);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.setConnectTimeout(6000);
			con.setDoInput(true);
			// Only status 200 is copied to out; any other status is reported with the
			// HTTP_NOT_MODIFIED code.
			if (con.getResponseCode() == 200) {
				InputStream is = con.getInputStream();
				byte[] buf = new byte[8069];
				int len = -1;
				while ((len = is.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				is.close();
				out.close();
			} else {
				// 下载文件url错误
				throw new BaseException(HttpURLConnection.HTTP_NOT_MODIFIED);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// Every I/O failure is reported to run() as code -1001.
			throw new BaseException(-1001, e); 
		} catch (ProtocolException e) {
			e.printStackTrace();
			throw new BaseException(-1001, e); 
		} catch (IOException e) {
			e.printStackTrace();
			throw new BaseException(-1001, e); 
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
	
	public static class Job {
		boolean cache = true;
		String path;
		String url;
		View iv;
		LoadCallback callback;

		public Job(String path, String url, View iv, boolean cache, LoadCallback callback) {
			this.cache = cache;
			this.path = path;
			this.url = url;
			this.iv = iv;
			this.callback = callback;
		}

		@Override
		public boolean equals(Object o) {
			Job job = (Job) o;
			// Two jobs count as equal when they share either the view or the path.
			return iv.equals(job.iv) || path.equals(job.path);
		}
		
	}
}

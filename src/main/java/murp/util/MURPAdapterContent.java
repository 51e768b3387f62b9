/*
 * Binds chat rows to a ListView, turning each map in alls into a received or sent bubble for text,
 * image or audio messages. Adapter position 0 is always a header row, so every data row sits at
 * list index position minus one, and getCount, getItem and the getItem* helpers all apply that
 * offset. getView reads the row's media, type and state through the getItem* helpers to pick one
 * of fifteen layouts, and reuses the recycled view only if it already holds that layout. For
 * downloaded images, getView starts a MURPDownloaderBitmapTask and keeps it in the ImageView's
 * tag. The next reuse of that view cancels it.
 */
package murp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import murp.db.MURPSaveFilePath;
import murp.logic.MURPDownloaderBitmapTask;
import murp.logic.MURPMainService;
import murp.ui.R;

public class MURPAdapterContent extends BaseAdapter {
	/**
	 * Each row map is read under the keys "conid", "type", "state", "media", "content", "sendtime"
	 * and "path". addMoreData swaps this reference for the caller's list, so code holding the old
	 * list object no longer sees the adapter's rows.
	 */
	public List<HashMap<String, Object>> alls;
	public Context context;

	/**
	 * Returns the "content" value of the last row. It returns a single space when the list is null
	 * or empty, so callers always get a non-null string.
	 */
	public String getLastContent() {
		if (alls != null) {
			if (alls.size() > 0) {
				return alls.get(alls.size() - 1).get("content").toString();
			} else {
				return " ";
			}
		} else {
			return " ";
		}

	}

	public MURPAdapterContent(Context context,
			List<HashMap<String, Object>> alls) {
		super();
		this.alls = alls;
		this.context = context;
	}

	/**
	 * Adds one to the row count for the header at position 0; with 3 messages the list shows 4
	 * rows.
	 */
	@Override
	public int getCount() {
		return alls.size() + 1;
	}

	/**
	 * Position 0 and positions at or past getCount() return -1. Any other position parses the
	 * row's "conid" with Integer.parseInt, so a value whose text is not an integer throws
	 * NumberFormatException.
	 */
	@Override
	public long getItemId(int position) {
		long result = -1;
		if (position > 0 && position < getCount()) {
			result = Integer.parseInt(alls.get(position - 1).get("conid")
					.toString());
		}
		return result;
	}

	/**
	 * Same offset and -1 rule as getItemId. getView treats 0 as a received message and any other
	 * value as sent.
	 */
	public long getItemType(int position) {
		long result = -1;
		if (position > 0 && position < getCount()) {
			result = Integer.parseInt(alls.get(position - 1).get("type")
					.toString());
		}
		return result;

	}

	/**
	 * getView selects the sent layout by this value: -1, 0 and 1 each have their own layout, and
	 * any other value falls to the last layout.
	 */
	public long getItemState(int position) {
		long result = -1;
		if (position > 0 && position < getCount()) {
			result = Integer.parseInt(alls.get(position - 1).get("state")
					.toString());
		}
		return result;

	}

	/**
	 * Drives the switch in getView. 1 is text, 2 is image, 4 is audio, and anything else,
	 * including the -1 returned for the header position, gives an empty view.
	 */
	public Integer getItemMedia(int position) {
		Integer result = -1;
		if (position > 0 && position < getCount()) {
			result = Integer.parseInt(alls.get(position - 1).get("media")
					.toString());
		}
		return result;

	}

	/**
	 * Puts the new rows before the existing ones. If alls holds 3 rows and more holds 2, more
	 * becomes a 5-row list with the new rows at indices 0 and 1. The adapter then adopts the
	 * caller's list object as its own.
	 */
	public void addMoreData(List<HashMap<String, Object>> more) {
		more.addAll(alls);
		alls = null;
		alls = more;
		this.notifyDataSetChanged();
	}

	/**
	 * number is an index into alls, not an adapter position, so the row shown at position p is
	 * removed with p - 1.
	 */
	public void delMoreData(int number) {

		alls.remove(number);
		this.notifyDataSetChanged();
	}

	/**
	 * Subtracts one for the header, so position 0 gives index -1 and the list's get fails.
	 */
	@Override
	public Object getItem(int position) {
		return alls.get(position - 1);
	}

	/**
	 * Returns the header row at position 0. For other rows it picks a layout from media, type and
	 * state, reuses contextView only when it holds an id unique to that layout, and then fills the
	 * found views from the row map.
	 */
	@Override
	public View getView(int position, View contextView, ViewGroup parent) {

		ViewHolder holder = null;
		View view = contextView;
		// the first row is the "load history" entry
		if (position == 0) {
			view = LayoutInflater.from(context).inflate(
					R.layout.groupitemmore, null);
			TextView groupitemmore = (TextView) view
					.findViewById(R.id.groupitemmore);
			// The header is inflated fresh on every call and never reused.
			groupitemmore.setText("获取历史交流内容");
			return view;
		}
		// Each case has two steps: choose or reuse the layout, then bind data under the
		// alls.size() > 0 guard.
		switch (getItemMedia(position)) {
		case 1:
			if (getItemType(position) == 0) {
				
				// A recycled view can hold any of the fifteen layouts, so the check looks for an
				// id that only the wanted layout has. The empty branch keeps the recycled view as
				// it is.
				if (view != null
						&& view.findViewById(R.id.textViewRecv) != null) {

				} else {
					view = LayoutInflater.from(context).inflate(
							R.layout.chatrecvitem, null);
				}
			} else {
				// Sent text uses chatsendstayitem for state -1, chatsendstayitem for 0,
				// chatsendreaditem for 1 and chatsendstaystopitem for anything else. The binding
				// step below must look up ids from the same layout.
				if (getItemState(position) == -1) {
					if (view != null
							&& view.findViewById(R.id.textViewSendss) != null) {

					} else {
						view = LayoutInflater.from(context).inflate(
								R.layout.chatsendstayitem, null);
					}
				} else {
					if (getItemState(position) == 0) {
						if (view != null
								&& view.findViewById(R.id.textViewSend) != null) {

						} else {
							view = LayoutInflater.from(context).inflate(
									R.layout.chatsenditem, null);
						}
					} else {
						if (getItemState(position) == 1) {
							if (view != null
									&& view.findViewById(R.id.textViewSendrd) != null) {

							} else {
								view = LayoutInflater.from(context)
										.inflate(R.layout.chatsendreaditem,
												null);
							}
						} else {
								if (view != null
										&& view.findViewById(R.id.textViewSendsss) != null) {

								} else {
									view = LayoutInflater.from(context)
											.inflate(
													R.layout.chatsendstaystopitem,
													null);
								}	
						}
					}
				}

			}
			// The five text branches bind the same way and differ only in the view ids they look
			// up.
			if (alls.size() > 0) {
			if (getItemType(position) == 0) {
				String content = alls.get(position - 1).get("content")
						.toString();
				SpannableString tSS = new SpannableString(content);
				// Each marker starts a translucent white background that runs from its first
				// occurrence to the end of the text. For "hi//@ann" start is 2, so the span covers
				// characters 2 to 8. When both markers are present, both spans are applied and
				// overlap over the later stretch.
				int start = content.indexOf("//@", 0);
				int start2 = content.indexOf("|&", 0);
				if (start >= 0) {
					tSS.setSpan(new BackgroundColorSpan(Color.argb(100,
							255, 255, 255)), start, content.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (start2 >= 0) {
					tSS.setSpan(new BackgroundColorSpan(Color.argb(127,
							255, 255, 255)), start2, content.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// The holder is built fresh on each call and never stored on the view, so it only
				// groups the views looked up for this row.
				holder = new ViewHolder();
				holder.content = (TextView) view
						.findViewById(R.id.textViewRecv);
				holder.sendTime = (TextView) view
						.findViewById(R.id.textViewRecvTime);

				holder.content.setText(tSS);

				// The time view is hidden when "sendtime" is a single space and shown with its
				// text otherwise. Because a recycled view may have been hidden by an earlier row,
				// both branches set visibility.
				if (!(alls.get(position - 1).get("sendtime").toString()
						.equals(" "))
						&& alls.get(position - 1).get("sendtime").toString() != " ") {
					holder.sendTime.setVisibility(View.VISIBLE);
					holder.sendTime.setText(alls.get(position - 1)
							.get("sendtime").toString());
				} else {
					holder.sendTime.setVisibility(View.GONE);
				}
			} else {
				if (getItemState(position) == -1) {
					String content = alls.get(position - 1).get("content")
							.toString();

					SpannableString tSS = new SpannableString(content);
					int start = content.indexOf("//@", 0);
					int start2 = content.indexOf("|&", 0);
					if (start >= 0) {
						tSS.setSpan(new BackgroundColorSpan(Color.argb(100,
								255, 255, 255)), start, content.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (start2 >= 0) {
						tSS.setSpan(new BackgroundColorSpan(Color.argb(127,
								255, 255, 255)), start2, content.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder = new ViewHolder();
					holder.content = (TextView) view
							.findViewById(R.id.textViewSendss);
					holder.sendTime = (TextView) view
							.findViewById(R.id.textViewSendTimess);
					holder.content.setText(tSS);

					if (!(alls.get(position - 1).get("sendtime")
							.toString().equals(" "))
							&& alls.get(position - 1).get("sendtime")
									.toString() != " ") {
						holder.sendTime.setVisibility(View.VISIBLE);
						holder.sendTime.setText(alls.get(position - 1)
								.get("sendtime").toString());
					} else {
						holder.sendTime.setVisibility(View.GONE);
					}
				} else {
					if (getItemState(position) == 0) {
						String content = alls.get(position - 1)
								.get("content").toString();

						SpannableString tSS = new SpannableString(content);
						int start = content.indexOf("//@", 0);
						int start2 = content.indexOf("|&", 0);
						if (start >= 0) {
							tSS.setSpan(
									new BackgroundColorSpan(Color.argb(100,
											255, 255, 255)), start, content
											.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (start2 >= 0) {
							tSS.setSpan(
									new BackgroundColorSpan(Color.argb(127,
											255, 255, 255)),
									start2,
									content.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						holder = new ViewHolder();
						holder.content = (TextView) view
								.findViewById(R.id.textViewSend);
						holder.sendTime = (TextView) view
								.findViewById(R.id.textViewSendTime);
						holder.content.setText(tSS);

						if (!(alls.get(position - 1).get("sendtime")
								.toString().equals(" "))
								&& alls.get(position - 1).get("sendtime")
										.toString() != " ") {
							holder.sendTime.setVisibility(View.VISIBLE);
							holder.sendTime.setText(alls.get(position - 1)
									.get("sendtime").toString());
						} else {
							holder.sendTime.setVisibility(View.GONE);
						}
					} else {
						if (getItemState(position) == 1) {
							String content = alls.get(position - 1)
									.get("content").toString();

							SpannableString tSS = new SpannableString(
									content);
							int start = content.indexOf("//@", 0);
							int start2 = content.indexOf("|&", 0);
							if (start >= 0) {
								tSS.setSpan(
										new BackgroundColorSpan(Color
												.argb(100, 255, 255, 255)),
										start, content.length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							if (start2 >= 0) {
								tSS.setSpan(
										new BackgroundColorSpan(Color
												.argb(127, 255, 255, 255)),
										start2, content.length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							holder = new ViewHolder();
							holder.content = (TextView) view
									.findViewById(R.id.textViewSendrd);
							holder.sendTime = (TextView) view
									.findViewById(R.id.textViewSendTimerd);
							holder.content.setText(tSS);

							if (!(alls.get(position - 1).get("sendtime")
									.toString().equals(" "))
									&& alls.get(position - 1)
											.get("sendtime").toString() != " ") {
								holder.sendTime.setVisibility(View.VISIBLE);
								holder.sendTime
										.setText(alls.get(position - 1)
												.get("sendtime").toString());
							} else {
								holder.sendTime.setVisibility(View.GONE);
							}
						} else {
							String content = alls.get(position - 1)
									.get("content").toString();

							SpannableString tSS = new SpannableString(
									content);
							int start = content.indexOf("//@", 0);
							int start2 = content.indexOf("|&", 0);
							if (start >= 0) {
								tSS.setSpan(
										new BackgroundColorSpan(Color
												.argb(100, 255, 255, 255)),
										start, content.length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							if (start2 >= 0) {
								tSS.setSpan(
										new BackgroundColorSpan(Color
												.argb(127, 255, 255, 255)),
										start2, content.length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							holder = new ViewHolder();
							holder.content = (TextView) view
									.findViewById(R.id.textViewSendsss);
							holder.sendTime = (TextView) view
									.findViewById(R.id.textViewSendTimesss);
							holder.content.setText(tSS);

							if (!(alls.get(position - 1).get("sendtime")
									.toString().equals(" "))
									&& alls.get(position - 1)
											.get("sendtime").toString() != " ") {
								holder.sendTime.setVisibility(View.VISIBLE);
								holder.sendTime
										.setText(alls.get(position - 1)
												.get("sendtime").toString());
							} else {
								holder.sendTime.setVisibility(View.GONE);
							}
						}
					}
				}

			}
			}
			break;
		case 2:
			if (getItemType(position) == 0) {
				// Image layouts are recognised by an image-specific id. For received images that
				// id is the time view textViewRecvTimeIm.
				if (view != null && view.findViewById(R.id.textViewRecvTimeIm) != null) {
						
				} else {
					view = LayoutInflater.from(context).inflate(
							R.layout.chatrecvimageitem, null);
				}
			} else {
				if (getItemState(position) == -1) {
					if (view != null && view.findViewById(R.id.imageViewSendSS) != null) {
						
					} else {
						view = LayoutInflater.from(context)
								.inflate(R.layout.chatsendstayimageitem,
										null);
					}	
				} else {
					if (getItemState(position) == 0) {
						if (view != null && view.findViewById(R.id.imageViewSend) != null) {
							
						} else {
							view = LayoutInflater.from(context)
									.inflate(R.layout.chatsendimageitem,
											null);
						}
					} else {
						if (getItemState(position) == 1) {
							if (view != null && view.findViewById(R.id.imageViewSendRd) != null) {
								
							} else {
								view = LayoutInflater.from(context)
										.inflate(R.layout.chatsendreadimageitem,
												null);
							}
						} else {
							if (view != null && view.findViewById(R.id.imageViewSendsssIm) != null) {
								
							} else {
								view = LayoutInflater.from(context)
										.inflate(
												R.layout.chatsendstaystopimageitem,
												null);
							}
						}
					}
				}
			}
			if (alls.size() > 0) {
				if (getItemType(position) == 0) {
					// Only received images can be remote. Sent images are always decoded from a
					// local file below.
					holder = new ViewHolder();
					holder.im = (ImageView) view
							.findViewById(R.id.imageViewRecv);
					// 复用的视图不再属于上一行,取消上一行还未完成的下载
					if (holder.im.getTag() instanceof MURPDownloaderBitmapTask) {
						((MURPDownloaderBitmapTask) holder.im.getTag()).cancel(false);
					}
					holder.sendTime = (TextView) view
							.findViewById(R.id.textViewRecvTimeIm);
					holder.sendTime.setText(alls.get(position - 1)
							.get("sendtime").toString());
					String pathbox = alls.get(position - 1).get("path")
							.toString();
					// A "path" that contains "murpwebservice" is treated as a remote address. Any
					// other path is decoded as a local file.
					if (pathbox.indexOf("murpwebservice", 0) == -1) {
						// 则是本地的
						Bitmap bitmap = BitmapFactory
								.decodeFile(pathbox);
						// BitmapFactory.decodeFile returns null when the file is missing or cannot
						// be decoded, so the ImageView is cleared rather than left with a previous
						// row's picture.
						holder.im.setImageBitmap(bitmap);

					} else {
						// 需要联网
						Integer TempAudioBoxNum2 = MURPSaveFilePath
								.getAudioNum(context);
						// The download target folder is the external storage root plus the
						// ImagePath string resource. It is created on first use.
						File fileFolder = new File(Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ context.getString(R.string.ImagePath));
						if (!fileFolder.exists()) {
							fileFolder.mkdirs();
						}
						// The file name joins MURPMainService.mcid and the number from
						// MURPSaveFilePath.getAudioNum with an underscore. With mcid 7 and number
						// 12 the file is 7_12.png in that folder.
						String pathlocal = fileFolder.getAbsolutePath() + "/"
								+ MURPMainService.mcid + "_"
								+ TempAudioBoxNum2.toString() + ".png";
						// The task receives the ImageView, the list and the row position, and
						// fills the image once the download completes, unless the view has been
						// reused for another row by then and the task cancelled.
						MURPDownloaderBitmapTask task = new MURPDownloaderBitmapTask(
								holder.im, alls, position, pathlocal);
						// Storing the task in the tag before starting it lets the next getView
						// that reuses this ImageView find it and cancel it.
						holder.im.setTag(task);
						// Passes the remote path, the local target, the context and the row's
						// "conid" text to the task.
						task.execute(pathbox, pathlocal, context, alls.get(
								position - 1).get("conid").toString());
					}
				} else {
					// Sent images always come from the local "path", whatever their state. Only
					// the layout ids differ across the four branches.
					if (getItemState(position) == -1) {
						holder = new ViewHolder();
						holder.im = (ImageView) view
								.findViewById(R.id.imageViewSendSS);
						holder.sendTime = (TextView) view
								.findViewById(R.id.textViewSendTimessIm);
						
						Bitmap bitmap = BitmapFactory.decodeFile(alls
								.get(position - 1).get("path").toString());
						
						holder.im.setImageBitmap(bitmap);

						holder.sendTime.setText(alls.get(position - 1)
								.get("sendtime").toString());
					} else {
						if (getItemState(position) == 0) {
							holder = new ViewHolder();
							holder.im = (ImageView) view
									.findViewById(R.id.imageViewSend);
							holder.sendTime = (TextView) view
									.findViewById(R.id.textViewSendTimeIm);
							
							Bitmap bitmap = BitmapFactory.decodeFile(alls
									.get(position - 1).get("path").toString());

							// Logs the local path of each sent image bound with state 0.
							Log.d("backlog", "路径:"
									+ alls.get(position - 1).get("path")
											.toString());
							
							holder.im.setImageBitmap(bitmap);

							holder.sendTime.setText(alls.get(position - 1)
									.get("sendtime").toString());
						} else {
							if (getItemState(position) == 1) {
								holder = new ViewHolder();
								holder.im = (ImageView) view
										.findViewById(R.id.imageViewSendRd);
								holder.sendTime = (TextView) view
										.findViewById(R.id.textViewSendTimerdIm);

								Bitmap bitmap = BitmapFactory.decodeFile(alls
										.get(position - 1).get("path")
										.toString());
								holder.im.setImageBitmap(bitmap);

								holder.sendTime.setText(alls.get(position - 1)
										.get("sendtime").toString());
							} else {
								holder = new ViewHolder();
								holder.im = (ImageView) view
										.findViewById(R.id.imageViewSendsssIm);
								holder.sendTime = (TextView) view
										.findViewById(R.id.textViewSendTimesssIm);

								Bitmap bitmap = BitmapFactory.decodeFile(alls
										.get(position - 1).get("path")
										.toString());
								holder.im.setImageBitmap(bitmap);

								holder.sendTime.setText(alls.get(position - 1)
										.get("sendtime").toString());
							}
						}
					}
				}
			}	
			
			break;
		case 4:
			if (getItemType(position) == 0) {
				// Audio rows reuse the same layout-check pattern, keyed on the audio text view
				// ids.
				if (view != null && view.findViewById(R.id.textViewRecvAudio) != null) {
						
				} else {
					view = LayoutInflater.from(context).inflate(
							R.layout.chatrecvaudioitem, null);
			}
			} else {
				if (getItemState(position) == -1) {
					if (view != null && view.findViewById(R.id.textViewSendssAudio) != null) {
						
					} else {
						view = LayoutInflater.from(context)
								.inflate(R.layout.chatsendstayaudioitem,
										null);
					}
				} else {
					if (getItemState(position) == 0) {
						if (view != null && view.findViewById(R.id.textViewSendsdAudio) != null) {
							
						} else {
							view = LayoutInflater.from(context)
									.inflate(R.layout.chatsendaudioitem,
											null);
						}
					} else {
						if (getItemState(position) == 1) {
							if (view != null && view.findViewById(R.id.textViewSendrdAudio) != null) {
								
							} else {
								view = LayoutInflater.from(context)
										.inflate(
												R.layout.chatsendreadaudioitem,
												null);
							}
						} else {
							if (view != null && view.findViewById(R.id.textViewSendsssAudio) != null) {
								
							} else {
								view = LayoutInflater.from(context)
										.inflate(
												R.layout.chatsendstaystopaudioitem,
												null);
							}
						}
					}
				}
			}
		// Audio rows show "content" and "sendtime" as plain text. Unlike text rows, the time view
		// here is never hidden, even when the value is a single space.
		if (alls.size() > 0) {
			if (getItemType(position) == 0) {
				holder = new ViewHolder();
				holder.content = (TextView) view
						.findViewById(R.id.textViewRecvAudio);
				holder.sendTime = (TextView) view
						.findViewById(R.id.textViewRecvTimeAudio);
				holder.content.setText(alls.get(position - 1).get("content")
						.toString());
				holder.sendTime.setText(alls.get(position - 1).get("sendtime")
						.toString());
			} else {
				if (getItemState(position) == -1) {

					holder = new ViewHolder();
					holder.content = (TextView) view
							.findViewById(R.id.textViewSendssAudio);
					holder.sendTime = (TextView) view
							.findViewById(R.id.textViewSendTimessAudio);
					holder.content
							.setText(alls.get(position - 1).get("content")
									.toString());
					holder.sendTime.setText(alls.get(position - 1)
							.get("sendtime").toString());
				} else {
					if (getItemState(position) == 0) {
						holder = new ViewHolder();
						holder.content = (TextView) view
								.findViewById(R.id.textViewSendsdAudio);
						holder.sendTime = (TextView) view
								.findViewById(R.id.textViewSendTimesdAudio);
						holder.content.setText(alls.get(position - 1)
								.get("content").toString());
						holder.sendTime.setText(alls.get(position - 1)
								.get("sendtime").toString());
					} else {
						if (getItemState(position) == 1) {
							holder = new ViewHolder();
							holder.content = (TextView) view
									.findViewById(R.id.textViewSendrdAudio);
							holder.sendTime = (TextView) view
									.findViewById(R.id.textViewSendTimerdAudio);
							holder.content.setText(alls.get(position - 1)
									.get("content").toString());
							holder.sendTime.setText(alls.get(position - 1)
									.get("sendtime").toString());
						} else {
							holder = new ViewHolder();
							holder.content = (TextView) view
									.findViewById(R.id.textViewSendsssAudio);
							holder.sendTime = (TextView) view
									.findViewById(R.id.textViewSendTimesssAudio);
							holder.content.setText(alls.get(position - 1)
									.get("content").toString());
							holder.sendTime.setText(alls.get(position - 1)
									.get("sendtime").toString());
						}
					}
				}
			}

			}
			break;
		default:
			// unknown media types get an empty row
			view = new View(context);
			break;
		}
		return view;
	}
	

	/**
	 * Groups the content, time and image views found for the row being bound. Text and audio rows
	 * fill content and sendTime, and image rows fill im and sendTime.
	 */
	private static class ViewHolder {
		public TextView content;
		public TextView sendTime;
		public ImageView im;
	}
}

/*
 * Drives an expandable list of resources in which each group row shows a title, type icon, time,
 * size and view count, and its single child row holds action buttons. Type 1 switches to a
 * local-downloads mode. There, the child's first button and the group icon delete the entry and
 * its file under the download folder, write the shorter list back to ACache under LOCALRESOURCE
 * and refresh the list. Other types use the group icon to expand or collapse and make the first
 * child button start a download through AppService. Child handlers reach their model through
 * getGroup, since a child shares its group's index.
 */
package com.dalvolor.course.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvolor.course.AppService;
import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.activity.ResourceInfoActivity;
import com.dalvolor.course.activity.ResourceScoreDialogActivity;
import com.dalvolor.course.config.CacheFileName;
import com.dalvolor.course.config.FileTypeConfig;
import com.dalvolor.course.model.ResourceModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.FileUtil;
import com.dalvolor.course.util.ToastUtil;

import java.util.ArrayList;

/**
 * 资源列表 自定义Adapter
 */

public class ResourceListAdapter extends BaseExpandableListAdapter {

	/**
	 * Loaded once in each constructor and started on every tapped button.
	 */
	protected Animation btnClickAnim;
	private LayoutInflater listParentContainer;// 视图容器
	private ArrayList<ResourceModel> parentList;
	private Context context;
	private ACache mCache;
	/**
	 * The group icon's click handler expands or collapses groups directly on this list view.
	 */
	private ExpandableListView listview;
	private DoDoApplication application;
	/**
	 * 1 selects the local-downloads mode; the four-argument constructor leaves it at 0.
	 */
	private int type;

	public ResourceListAdapter(Context context,
			ArrayList<ResourceModel> resListData, DoDoApplication application,
			ExpandableListView listview) {
		this.parentList = resListData;
		this.context = context;
		listParentContainer = LayoutInflater.from(context);
		mCache = ACache.get(context);
		this.application = application;
		this.listview = listview;
		btnClickAnim = AnimationUtils.loadAnimation(context,
				R.anim.imageview_click);
	}

	public ResourceListAdapter(Context context,
			ArrayList<ResourceModel> resListData, DoDoApplication application,
			ExpandableListView listview,int type) {
		this.parentList = resListData;
		this.context = context;
		listParentContainer = LayoutInflater.from(context);
		mCache = ACache.get(context);
		this.application = application;
		btnClickAnim = AnimationUtils.loadAnimation(context,
				R.anim.imageview_click);
		this.listview = listview;
		this.type = type;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Each group has exactly one child (see getChildrenCount), so the child item is the
		// group's own model and childPosition is ignored.
		return parentList.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			convertView = listParentContainer.inflate(
					R.layout.adapter_resource_item_op, null);
			holder = new ChildHolder();
			holder.tv_d = (TextView) convertView.findViewById(R.id.tv_d);
			holder.tv_s = (TextView) convertView.findViewById(R.id.tv_s);
			holder.tv_c = (TextView) convertView.findViewById(R.id.tv_c);
			holder.tv_i = (TextView) convertView.findViewById(R.id.tv_i);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		// In delete mode the first child button is relabelled as delete; otherwise its text stays
		// as inflated.
		if(type == 1){
			holder.tv_d.setText(R.string.resource_del);
			holder.tv_d.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					v.startAnimation(btnClickAnim);
					ResourceModel resourceModel = (ResourceModel) getGroup(groupPosition);

					// Removal and file deletion happen only while the index is still inside the
					// list; the cache is rewritten either way.
					if (parentList.size() > groupPosition) {
						parentList.remove(groupPosition);
						FileUtil.delFile("/sdcard/download/" + resourceModel.getFile_key());
					}

					// An empty list is cached as an empty string rather than as a list, and
					// notifyDataSetChanged then redraws the shorter list.
					if (parentList.size() > 0) {
						mCache.put(CacheFileName.LOCALRESOURCE, parentList);
					} else {
						mCache.put(CacheFileName.LOCALRESOURCE, "");
					}
					notifyDataSetChanged();
				}
			});
		}else{
			holder.tv_d.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					v.startAnimation(btnClickAnim);
					ResourceModel resourceModel = (ResourceModel) getGroup(groupPosition);
					// 下载资源
					if ((resourceModel == null)|| (resourceModel.getId() == null)) {
						// A missing model or id shows a toast instead of starting a download.
						ToastUtil.show(context, R.string.resource_info_null);
					} else {
						// A new AppService bound to the application and this context is built on
						// each click and given the whole model to download.
						AppService appService = new AppService(application,
								context);
						appService.DownLoadResource(resourceModel);
					}
				}
			});
		}

		holder.tv_s.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(btnClickAnim);
				ResourceModel resourceModel = (ResourceModel) getGroup(groupPosition);// 获取资源ID
				Bundle bd = new Bundle();
				// Only the resource id reaches the score dialog, under the key "id".
				bd.putString("id", resourceModel.getId());
				AppTools.toIntent(context, bd, ResourceScoreDialogActivity.class);

			}
		});

		holder.tv_c.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(btnClickAnim);
				AppService appService = new AppService(application, context);
				ResourceModel resourceModel = (ResourceModel) getGroup(groupPosition);
				// Adding a favourite reads the user from getUserInfo() with no login check in this
				// handler.
				appService.addFav(resourceModel.getId(), application.getUserInfo().getUser_id());
			}
		});

		holder.tv_i.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(btnClickAnim);
				
				ResourceModel resourceModel = (ResourceModel) getGroup(groupPosition);
				Bundle bd = new Bundle();
				// The info screen receives both the id and the file type, each under its own key,
				// through AppTools.toIntent.
				bd.putSerializable("id", resourceModel.getId());
				bd.putSerializable("type", resourceModel.getFile_type());
				AppTools.toIntent(context, bd, ResourceInfoActivity.class);
			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parentList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null list yields zero groups instead of throwing.
		return (parentList == null) ? 0 : parentList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			// Group rows are inflated through the parent's context rather than the stored
			// inflater, and the holder is cached as the tag so recycled rows skip these lookups.
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = (LinearLayout) inflator.inflate(
					R.layout.adapter_resource_list_parent, null);
			holder = new GroupHolder();
			holder.img_grade = (ImageView) convertView
					.findViewById(R.id.img_grade);
			holder.tv_grade_name = (TextView) convertView
					.findViewById(R.id.tv_grade_name);
			holder.img_resource_icon = (ImageView) convertView
					.findViewById(R.id.img_resource_icon);
			holder.tv_resource_time = (TextView) convertView
					.findViewById(R.id.tv_resource_time);
			holder.tv_resource_size = (TextView) convertView
					.findViewById(R.id.tv_resource_size);
			holder.tv_resource_view = (TextView) convertView
					.findViewById(R.id.tv_resource_view);
			holder.res_item = (LinearLayout) convertView
					.findViewById(R.id.res_item);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		ResourceModel m = (ResourceModel) getGroup(groupPosition);

		// Logged-out users see no grade icon; logged-in users outside delete mode get the open or
		// closed icon that matches isExpanded.
		if (!application.isLogin()) {
			holder.img_grade.setVisibility(View.GONE);
		} else {
			holder.img_grade.setVisibility(View.VISIBLE);
			if (type != 1) {
				// 展开与关闭图标判断
				if (isExpanded) {
					holder.img_grade.setBackgroundResource(R.drawable.icons_open);
				} else {
					holder.img_grade.setBackgroundResource(R.drawable.icons_close);
				}
				holder.img_grade.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// expandGroup returns false when the group is already expanded, so that
						// case collapses it; otherwise the first call has already expanded the
						// group and the second changes nothing.
						if (!listview.expandGroup(groupPosition)) {
							listview.collapseGroup(groupPosition);
						} else {
							listview.expandGroup(groupPosition);
						}
					}
				});
			}
		}
		if (m != null) {
			holder.tv_grade_name.setText(m.getTitle());
			// 资源类型显示
			String ext = "doc";
			// The type comes from the model's file_type, lowercased, so "PDF" gives "pdf"; a null
			// or empty type falls back to "doc".
			if ((m.getFile_type() != null) && !m.getFile_type().equals("")) {
				ext = m.getFile_type().toString().toLowerCase();
			}
			int filetype = 0;
			// A key missing from fileTypeMap makes get return null, and unboxing that throws. The
			// catch leaves filetype at 0, which matches no branch below, so the icon view is not
			// updated.
			try {
				filetype = FileTypeConfig.fileTypeMap.get(ext);
			} catch (Exception e) {

			}
			if (filetype == FileTypeConfig.PDF) {
				holder.img_resource_icon.setImageResource(R.drawable.list_pdf);
			} else if (filetype == FileTypeConfig.EXCEL) {
				holder.img_resource_icon.setImageResource(R.drawable.list_excel);
			} else if (filetype == FileTypeConfig.PPT) {
				holder.img_resource_icon.setImageResource(R.drawable.list_ppt);
			} else if (filetype == FileTypeConfig.VIDEO) {
				holder.img_resource_icon.setImageResource(R.drawable.list_video);
			} else if (filetype == FileTypeConfig.DOC) {
				holder.img_resource_icon.setImageResource(R.drawable.list_word);
			}
			holder.tv_resource_time.setText(AppTools
					.TimeStamp2DateYMDHHMM(m.getOn_time()));
			if ((m.getFile_size() == null) || "".equals(m.getFile_size())) {
				holder.tv_resource_size.setText("0 k");

			} else {
				try {
					// file_size is parsed as a whole number and divided by 1000, then by 1000
					// again if the result is over 1000. For example, "2500000" gives 2500 and then
					// "2 M", while "999999" gives "999 k". A non-numeric value throws and shows "0
					// k".
					int k = Integer.valueOf(m.getFile_size()).intValue() / 1000;
					if (k > 1000) {
						k = k / 1000;
						holder.tv_resource_size.setText(String.valueOf(k)
								+ " M");
					} else {
						holder.tv_resource_size.setText(String.valueOf(k)
								+ " k");
					}
				} catch (Exception e) {
					holder.tv_resource_size.setText("0 k");
				}
			}
			String view = "0";
			// A null or empty view count is shown as 0 in the formatted resource_list_view string.
			if ((m.getViews() == null) || (m.getViews().equals(""))) {
				view = "0";
			} else {
				view = m.getViews();
			}
			holder.tv_resource_view.setText(String.format(context
					.getResources().getString(R.string.resource_list_view),
					view));
		}

		if (type == 1) {
			// In delete mode the file path is built from file_key under the download folder and
			// captured for the delete handler below.
			final String filePath = "/sdcard/download/" + m.getFile_key();
			if(!AppTools.fileIsExists(filePath)){
				// The strike-through flag marks entries whose downloaded file no longer exists;
				// it is cleared again when the row is recycled for an existing file.
				holder.tv_grade_name.getPaint().setFlags(holder.tv_grade_name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				holder.tv_grade_name.getPaint().setFlags(holder.tv_grade_name.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// The delete icon is set as the image, while the expand icons above are set as the
			// background.
			holder.img_grade.setImageDrawable(context.getResources().getDrawable(R.drawable.icons_delete));
			holder.img_grade.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This does the same removal, cache rewrite and refresh as the child's delete
					// button, using the path computed above.
					if (parentList.size() > groupPosition) {
						parentList.remove(groupPosition);
						FileUtil.delFile(filePath);
					}

					if (parentList.size() > 0) {
						mCache.put(CacheFileName.LOCALRESOURCE, parentList);
					} else {
						mCache.put(CacheFileName.LOCALRESOURCE, "");
					}
					notifyDataSetChanged();
				}
			});
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift after a delete, so they are reported as unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class GroupHolder {
		TextView tv_grade_name, tv_resource_time, tv_resource_size,
				tv_resource_view;// 分组名称,资源时间,资源大小,浏览数
		ImageView img_grade, img_resource_icon;// 展开合闭,资源图标
		LinearLayout res_item;
	}

	static class ChildHolder {
		TextView tv_d, tv_c, tv_s, tv_i;// 下载 收藏 评分 详情
	}
}

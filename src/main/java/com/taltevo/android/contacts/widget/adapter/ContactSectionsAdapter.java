/*
 * Serves contacts grouped by section key to the lettered list: section order is the key order of
 * the map last given to setData, and each section's rows come from that key's list. setData also
 * recomputes the index bar entries in an async task, walking the sections to find the list
 * position where each one starts. Rows are created by reflection from the class of the current
 * contact type, each given the shared choose controller and tagged with the type code, so that
 * recycled rows of another type get rebuilt. The widget sets the type and controller, then
 * notifies the adapter so rows redraw.
 */
package com.taltevo.android.contacts.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.controller.BaseChooseController;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.contacts.widget.view.BaseView;
import com.taltevo.android.sdk.widget.lettersectionslistview.BaseSectionsAdapter;
import com.taltevo.android.sdk.widget.lettersectionslistview.LetterSectionCell;
import com.taltevo.android.sdk.widget.lettersectionslistview.LetterSectionsListView;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.IndexBarView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSectionsAdapter extends BaseSectionsAdapter {
	private Context mContext;
	private LetterSectionsListView mListView;
	private IndexBarView mIndexBarView;
	private ViewGroup mHeader;
	
	private BaseChooseController mChooseController;
	private int mContactType = ContactViewType.ENTERPRISECONTACT.getCode();
	/**
	 * Set on each getItemView call to whether the row was just built; it only carries meaning
	 * within that call.
	 */
	private boolean newView;
	
	private ArrayList<String> mSectionsArray = new ArrayList<String>();
	private Map<String, List<Contact>> mSectionsDict = new HashMap<String, List<Contact>>();
	private boolean mSectionHeaderEnable = false;

	public ContactSectionsAdapter(Context context, LetterSectionsListView listView, ViewGroup header, IndexBarView indexBarView) {
		this.mContext = context;
		mListView = listView;
		mIndexBarView = indexBarView;
		mHeader = header;
	}

	/**
	 * A null map keeps the current data but still refreshes the index bar; a given map is stored,
	 * not copied.
	 */
	public synchronized void setData(Map<String, List<Contact>> dataMap) {
		if (dataMap != null) {
			mSectionsDict = dataMap;
			// A snapshot of the keys in the map's iteration order that fixes the section order for
			// every other method; keys the caller adds to the map later are not picked up.
			mSectionsArray = new ArrayList<String>(mSectionsDict.keySet());
		}
		
		if (mSectionsDict == null) {
			mSectionsDict = new HashMap<String, List<Contact>>();
		}
		
		if (mSectionsArray == null) {
			mSectionsArray = new ArrayList<String>();
		}
		updateIndexBarView();
	}
	
	public void updateIndexBarView() {
		ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(mContext) {
			// Running list position that starts after the header rows, so each section maps to the
			// position of its first contact.
			int previousCount = 0;
			ArrayList<String> sectionValues = new ArrayList<String>();
			ArrayList<Integer> sectionPosition = new ArrayList<Integer>();
			
			@Override
			protected Object doInBackground(Object target, Object... params) {
				if (mSectionsArray != null) {
					// Example: one header with children, section "A" holding 3 contacts and "B"
					// holding 2, gives entries up-arrow at 0, "A" at 1 and "B" at 4.
					int headerViewCount = mListView.getHeaderViewsCount();
					if (headerViewCount > 0 && mHeader.getChildCount() > 0) {
						// The up-arrow entry points at position 0, the header, and is added only
						// when the header has children; an empty header still shifts the later
						// positions.
						sectionValues.add("↑");
						sectionPosition.add(0);
						previousCount += headerViewCount;
					} else  if (headerViewCount > 0) {
						previousCount += headerViewCount;
					}
					
					for(String key : mSectionsArray) {
						sectionValues.add(key);
						sectionPosition.add(previousCount < 0 ? 0 : previousCount);
						
						// A key whose list is null still gets an entry but adds no rows, so the
						// next section shares its position.
						if (mSectionsDict.get(key) != null) {
							previousCount += mSectionsDict.get(key).size();
						}

					} 
				} 
				return null;
			}
			
			@Override
			protected void onPostExecute(Object target, Object result) {
				super.onPostExecute(target, result);
				// Hands the finished lists to the index bar and redraws the list.
				if(mIndexBarView != null && mListView != null) {
					mIndexBarView.setData(mListView, sectionValues, sectionPosition);
					mListView.invalidate();
				}
			}
		});
	}
	
	/**
	 * Only stored; it reaches rows when getItemView builds new ones.
	 */
	public void setChooseController(BaseChooseController chooseController) {
		this.mChooseController = chooseController;
	}
	
	public void setContactType(int contactType) {
		this.mContactType = contactType;
	}
	
	@Override
	public Contact getItem(int section, int position) {
		// Sections or positions past the end return null instead of throwing.
		if (section < mSectionsArray.size()) {
			List<Contact> arr = mSectionsDict.get(mSectionsArray.get(section));
			if(position < arr.size()) {
				return arr.get(position);
			}
		}
		return null;
	}

	@Override
	public boolean isRowEnabled(int section, int row) {
		return true;
	}

	@Override
	public int getSectionCount() {
		return mSectionsArray == null ? 0 : mSectionsArray.size();
	}

	@Override
	public int getCountForSection(int section) {
		// Any invalid section index, including a negative one, counts as empty.
		if (mSectionsArray == null || mSectionsDict == null || section < 0 || section >= mSectionsArray.size()) {
			return 0;
		}
		
		String sectionKey = mSectionsArray.get(section);
		if (mSectionsDict.containsKey(sectionKey)) {
			List<Contact> arr = mSectionsDict.get(sectionKey);
			if (arr != null) {
				return arr.size();
			}
		}
		
		return 0;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = new LetterSectionCell(mContext);
		}
 
		// With headers disabled, each section cell is still returned but with an empty letter.
		if (mSectionHeaderEnable && section < mSectionsArray.size()) {
			((LetterSectionCell) convertView).setLetter(mSectionsArray.get(section));
		} else {
			((LetterSectionCell) convertView).setLetter("");
		}

		return convertView;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		BaseView itemView;
		
		if(convertView == null) {
			itemView = this.getItemView();
			newView = true;
		} else {
			itemView = (BaseView)(convertView.getTag());
			// A recycled row is reused when its tag is absent or equals the current type code;
			// otherwise a row of the current type is built. Example: after switching from code 0
			// to 3, a row tagged 0 is rebuilt as an EnterpriseContactCheckableView.
			if (itemView != null && (itemView.getTag() == null || (Integer)itemView.getTag() == this.mContactType)) {
				newView = false;
			} else {
				itemView = this.getItemView();
				newView = true;
			}
		}
		
		View view = itemView.getView();
		// The view's tag keeps its BaseView so that the recycling check above can recover it.
		view.setTag(itemView);
		itemView.bindView(getItem(section, position));
		// Padding is applied only to newly built rows, so recycled rows do not get the 45 dp
		// indent again.
		if (mSectionHeaderEnable && newView) {
			view.setPadding(StaticUtils.dpToPixel(45), 0, 0, 0);
		}
		
		return view;
	}
	
	@Override
	public int getItemViewType(int section, int position) {
		// With a single view type the list may recycle any row into any position, which is why
		// getItemView checks the type tag itself.
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	private BaseView getItemView() {
		BaseView baseView = null;
		try {
			// Looks up the row class for the current code and calls its one-argument Context
			// constructor; when reflection fails, the exception is printed and null is returned.
			Class<? extends BaseView> clazz = ContactViewType.fromCode(this.mContactType).getClazz();
			Constructor<? extends BaseView> constructor = clazz.getConstructor(Context.class);
			baseView = constructor.newInstance(mContext);  
			baseView.setChooseController(this.mChooseController);
			// This type code tag is what getItemView compares when recycling.
			baseView.setTag(this.mContactType);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return baseView;
	}

	public boolean isSectionHeaderEnable() {
		return mSectionHeaderEnable;
	}

	public void setSectionHeaderEnable(boolean sectionHeaderEnable) {
		this.mSectionHeaderEnable = sectionHeaderEnable;
	}

}

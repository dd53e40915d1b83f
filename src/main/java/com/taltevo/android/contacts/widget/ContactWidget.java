/*
 * Builds a lettered, sectioned contact list from an inflated layout and drives it through
 * ContactSectionsAdapter. Construction inflates the layout, attaches the index bar, the preview
 * view and a vertical header container, installs the adapter, and then applies the view type so
 * the adapter gets both the row style code and a fresh choose controller. Data arrives either as
 * one flat list stored under a single "#" section or as a ready section map. Clicks go to the
 * controller when the type has one and to OnItemListener otherwise; check and uncheck calls
 * invalidate the adapter so rows redraw their state.
 */
package com.taltevo.android.contacts.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltevo.android.contacts.widget.adapter.ContactSectionsAdapter;
import com.taltevo.android.contacts.widget.controller.BaseChooseController;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.lettersectionslistview.LetterSectionsListView;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.IndexBarView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactWidget implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Key of the single section used when setData receives a flat list.
	 */
	private static final String INDEX = "#";

	private Activity mContext;
	private View mView;
	private LayoutInflater mInflater;
	private ContactSectionsAdapter mAdapter;
	private LetterSectionsListView mListView;
	private IndexBarView mIndexBarView;
	private LinearLayout mHeader;
	private OnItemListener mOnItemListener;
	private View mPreviewTextView;

	/**
	 * The widget's own copy backing the "#" section; the adapter holds this same list through
	 * dataMap, so it is refilled in place rather than replaced.
	 */
	private List<Contact> mList = new ArrayList<Contact>();
	private Map<String, List<Contact>> dataMap = new HashMap<String, List<Contact>>();

	private ContactViewType mContactViewType = ContactViewType.ENTERPRISECONTACT;
	/**
	 * Null whenever the current type has no controller class; check, uncheck and attach calls are
	 * then skipped, and clicks go to onItemClick instead.
	 */
	private BaseChooseController mChooseController = null;
	/**
	 * Passed to each controller that generateChooseController builds; the two-argument constructor
	 * leaves it true.
	 */
	private boolean mSelfCheckable = true;

	/**
	 * A null type keeps the ENTERPRISECONTACT default.
	 */
	public ContactWidget(Activity context, ContactViewType contactViewType, boolean selfCheckable) {
		this.mContext = context;
		if(contactViewType != null) {
			this.mContactViewType = contactViewType;
		}
		this.mSelfCheckable = selfCheckable;
		initView();
	}
	
	public ContactWidget(Activity context, ContactViewType contactViewType) {
		this(context, contactViewType, true);
	}

	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		mView = mInflater.inflate(Res.layout(mContext, "layout_contact_widget"), null);
		mListView = (LetterSectionsListView) mView.findViewById(Res.id(mContext, "listView"));
		// Inflated with the list as parent but not attached, so it gets layout params from the
		// list without becoming its child; it is handed to the list through setIndexBarView
		// instead.
		mIndexBarView = (IndexBarView) mInflater.inflate(Res.layout(mContext, "layout_index_bar_view"), mListView, false);
		mPreviewTextView = mInflater.inflate(Res.layout(mContext, "layout_sectionlistview_preview"), mListView, false);
		mListView.setIndexBarView(mIndexBarView);
		mListView.setPreviewView(mPreviewTextView);
		
		// header
		mHeader = new LinearLayout(mContext);
		// AbsListView.LayoutParams are required because the container becomes a list row; its
		// height follows whatever views addHeader puts into it.
		mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		mHeader.setOrientation(LinearLayout.VERTICAL);
		// Added once as a permanent first row; addHeader and removeHeader only change its
		// children, and the adapter checks those children when deciding whether the index bar gets
		// an up-arrow entry.
		mListView.addHeaderView(mHeader);
		
		mAdapter = new ContactSectionsAdapter(mContext, mListView, mHeader, mIndexBarView);
		mListView.setAdapter(mAdapter);

		// Must come after the adapter is created, since setContactType calls into mAdapter.
		this.setContactType(this.mContactViewType);
		
		initListeners();
	}
	
	private void initListeners() {
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}

	public View getView() {
		return this.mView;
	}
	
	public void show() {
		if(this.mView != null) {
			this.mView.setVisibility(View.VISIBLE);
		}
	}
	
	public void hide() {
		if(this.mView != null) {
			this.mView.setVisibility(View.GONE);
		}
	}

	/**
	 * Each call replaces the controller with a new instance, or with null, so getChooseMap then
	 * reads from the new controller.
	 */
	public void setContactType(ContactViewType contactViewType) {
		if(contactViewType != null) {
			mContactViewType = contactViewType;
			mAdapter.setContactType(contactViewType.getCode());
			// generateChooseController also stores the controller in mChooseController, so the
			// widget and the adapter work on the same instance.
			mAdapter.setChooseController(this.generateChooseController());
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Builds a new controller from the type's class through its public no-arg constructor. When
	 * the type has no controller class, mChooseController is cleared; when reflection fails, it is
	 * left as it was and returned unchanged.
	 */
	private BaseChooseController generateChooseController() {
		try {
			Class<? extends BaseChooseController> clazz = ContactViewType.fromCode(this.mContactViewType.getCode()).getChooseController();
			if(clazz != null) {
				Constructor<? extends BaseChooseController> constructor = clazz.getConstructor();
				this.mChooseController = constructor.newInstance();
				this.mChooseController.setSelfCheckable(this.mSelfCheckable);
			} else {
				this.mChooseController = null;
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return this.mChooseController;
	}
	
	/**
	 * A null list is ignored and the previous data stays; an empty list yields a single "#"
	 * section with no rows.
	 */
	public void setData(List<Contact> list) {
		if(list != null) {
			this.mList.clear();
			this.mList.addAll(list);
			
			// The map is cleared and refilled rather than recreated, so the adapter, which keeps
			// the map it is given, keeps pointing at the same instance.
			dataMap.clear();
			dataMap.put(INDEX, this.mList);
			mAdapter.setData(dataMap);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The map is passed on uncopied, and the adapter orders sections by the map's key iteration
	 * order, so a sorted map such as a TreeMap is needed for alphabetical sections.
	 */
	public void setData(Map<String, List<Contact>> map) {
		if (map != null) {
			mAdapter.setData(map);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void checkContact(Contact contact) {
		if(this.mChooseController != null && contact != null) {
			mChooseController.check(contact);
			mAdapter.notifyDataSetInvalidated();
		}
	}
	
	public void unCheckContact(Contact contact) {
		if(this.mChooseController != null && contact != null) {
			mChooseController.unCheck(contact);
			mAdapter.notifyDataSetInvalidated();
		}
	}
	
	public void checkContact(List<Contact> contacts) {
		if(this.mChooseController != null && contacts != null) {
			for(Contact contact : contacts) {
				mChooseController.check(contact);
			}
			mAdapter.notifyDataSetInvalidated();
		}
	}
	
	public void unCheckContact(List<Contact> contacts) {
		if(this.mChooseController != null && contacts != null) {
			for(Contact contact : contacts) {
				mChooseController.unCheck(contact);
			}
			mAdapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * Ignored when there is no controller; since setContactType builds a new controller, the
	 * attach list has to be set again after changing the type.
	 */
	public void setAttachList(ArrayList<String> attachList) {
		if(mChooseController != null) {
			mChooseController.setAttachList(attachList);
		}
	}
 
	public void unCheckAll() {
		if(mChooseController != null) {
			Map<String, Contact> checkedList = mChooseController.getChoosenList();
			if(checkedList != null) {
				// copy the values: a map's values view is not a List and may change while unchecking
				this.unCheckContact(new ArrayList<Contact>(checkedList.values()));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
		// Positions include the header row, whose item is null, so the null checks below skip it.
		Object item = mListView.getItemAtPosition(position);
		if(this.mChooseController != null) {
			if(item != null) {
				Contact contact = (Contact)item;
				// Attached contacts produce no check and no callback; the listener fires only when
				// check returns true and reports the state read back from isChecked afterwards.
				if (!mChooseController.isAttached(contact) && mChooseController.check(contact)) {
					mAdapter.notifyDataSetInvalidated();
					if(mOnItemListener != null) {
						mOnItemListener.onItemCheck(position, contact, mChooseController.isChecked(contact));
					}
				}
			}
		} else if(mOnItemListener != null && item != null) {
			mOnItemListener.onItemClick(position, id, (Contact)item);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		Object item = mListView.getItemAtPosition(position);
		if(mOnItemListener != null && item != null) {
			mOnItemListener.onItemLongClick(position, id, (Contact)item);
		}
		// Returning false leaves the long press unconsumed, so the list may still go on to its
		// normal handling after the callback.
		return false;
	}

	/**
	 * Null when the current type has no controller.
	 */
	public Map<String, Contact> getChooseMap() {
		return this.mChooseController != null ? this.mChooseController.getChoosenList() : null;
	}


	public void setIndexBarVisibility(boolean isVisible) {
		if (mListView != null) {
			mListView.setIndexBarVisibility(isVisible);
			mListView.invalidate();
		}
	}

	public void setOnItemListener(OnItemListener onItemListener) {
		this.mOnItemListener = onItemListener;
	}

	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}
	
	public ListView getListView() {
		return mListView;
	}

	/**
	 * Only stores the flag without notifying, so headers and rows already on screen keep the old
	 * look until the list rebinds them.
	 */
	public void setSectionHeaderEnable(boolean sectionHeaderEnable) {
		if (mAdapter != null) {
			mAdapter.setSectionHeaderEnable(sectionHeaderEnable);
		}
	}
	
	public static interface OnItemListener {
		public void onItemCheck(int position, Contact contact, boolean isChecked);
		public void onItemClick(int position, long id, Contact contact);
		public void onItemLongClick(int position, long id, Contact contact);
	}
	
	/**
	 * Views added here appear inside the list's first row; the index bar gains or loses its
	 * up-arrow entry only when it is next rebuilt, which setData triggers.
	 */
	public void addHeader(View view) {
		if (mHeader != null && view != null) {
			mHeader.addView(view);
		}
	}
	
	public void removeHeader(View view) {
		if (mHeader != null && view != null) {
			mHeader.removeView(view);
		}
	}

 }

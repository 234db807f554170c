/*
 * Shows the teacher address book: it inflates its own layout, assigns the inherited list and
 * loader fields, and hands loading to AddressBookFragment's initsGroupDatas.
 */
package com.zentalix.rock.safepus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.defindwidget.LoadingProgressBar;

public class TeacherAdressBookFragment extends AddressBookFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view=inflater.inflate(R.layout.teacher_adress_book_fragment, container, false);
		listview = (ListView) view.findViewById(R.id.list_parent_adress_book);
		proLoading=(LoadingProgressBar) view.findViewById(R.id.pro_loading);
		// Same flow as the parent book, with a different layout and 2 passed to the inherited
		// loader.
		initsGroupDatas(2);
		return view;
	}	
}

/*
 * Turns the root view of a known layout into its binding object, and translates between tag
 * strings, layout resource ids and property ids. getDataBinder maps a resource id to a private
 * internal id through INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's tag against the one
 * string that layout must carry before constructing the binding. getLayoutId goes the other way,
 * from a tag to a resource id, and convertBrIdToString turns a BR id back into its name. The two
 * nested lookup classes hold those tables and are filled on first use.
 */
package com.fenvavio;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.fenvavio.databinding.AlbumCreateBindingImpl;
import com.fenvavio.databinding.ClassActivityFragmentBindingImpl;
import com.fenvavio.databinding.ClassSpaceBindingImpl;
import com.fenvavio.databinding.ClassSpaceVideoPlayBindingImpl;
import com.fenvavio.databinding.ClassSpaceVideoPlayLowerVersionBindingImpl;
import com.fenvavio.databinding.ClassTimetableBindingImpl;
import com.fenvavio.databinding.ClassmateSpaceBindingImpl;
import com.fenvavio.databinding.ClassroomTaskItemThreeBindingImpl;
import com.fenvavio.databinding.ClassroomTaskThreeBindingImpl;
import com.fenvavio.databinding.CustomerServiceBindingImpl;
import com.fenvavio.databinding.DirectSeedingBindingImpl;
import com.fenvavio.databinding.DirectSeedingDetailsBindingImpl;
import com.fenvavio.databinding.HuiyizhiboMainBindingImpl;
import com.fenvavio.databinding.NoticeDetailBindingImpl;
import com.fenvavio.databinding.NoticeItemAttachBindingImpl;
import com.fenvavio.databinding.NoticeItemClassBindingImpl;
import com.fenvavio.databinding.NoticeItemImgBindingImpl;
import com.fenvavio.databinding.NoticeItemRecordBindingImpl;
import com.fenvavio.databinding.PhotoPreviewSpaceBindingImpl;
import com.fenvavio.databinding.PhotoPreviewSpaceNewBindingImpl;
import com.fenvavio.databinding.Tvshow2BindingImpl;
import com.fenvavio.databinding.TvshowBindingImpl;
import com.fenvavio.databinding.TvshowFragmentBindingImpl;
import com.fenvavio.databinding.TvshowItemBindingImpl;
import com.fenvavio.databinding.TvshowMainBindingImpl;
import com.fenvavio.databinding.TvshowPlayerBindingImpl;
import com.fenvavio.databinding.TvshowTopbarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every layout here appears in three places that must agree: a LAYOUT_ constant with its put into
 * INTERNAL_LAYOUT_ID_LOOKUP, a case in the single-view getDataBinder with its tag literal, and an
 * entry in InnerLayoutIdLookup. A layout added to only some of them is missed by getDataBinder or
 * getLayoutId.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids run from 1 to 27 and must stay above 0, because SparseIntArray.get returns 0 for
   * a key it does not hold and getDataBinder reads 0 as not handled here. Values follow the
   * alphabetical order of the layout names, so the declarations below are not in numeric sequence.
   */
  private static final int LAYOUT_ALBUMCREATE = 1;

  private static final int LAYOUT_CLASSACTIVITYFRAGMENT = 2;

  private static final int LAYOUT_CLASSMATESPACE = 7;

  private static final int LAYOUT_CLASSROOMTASKITEMTHREE = 8;

  private static final int LAYOUT_CLASSROOMTASKTHREE = 9;

  private static final int LAYOUT_CLASSSPACE = 3;

  private static final int LAYOUT_CLASSSPACEVIDEOPLAY = 4;

  private static final int LAYOUT_CLASSSPACEVIDEOPLAYLOWERVERSION = 5;

  private static final int LAYOUT_CLASSTIMETABLE = 6;

  private static final int LAYOUT_CUSTOMERSERVICE = 10;

  private static final int LAYOUT_DIRECTSEEDING = 11;

  private static final int LAYOUT_DIRECTSEEDINGDETAILS = 12;

  private static final int LAYOUT_HUIYIZHIBOMAIN = 13;

  private static final int LAYOUT_NOTICEDETAIL = 14;

  private static final int LAYOUT_NOTICEITEMATTACH = 15;

  private static final int LAYOUT_NOTICEITEMCLASS = 16;

  private static final int LAYOUT_NOTICEITEMIMG = 17;

  private static final int LAYOUT_NOTICEITEMRECORD = 18;

  private static final int LAYOUT_PHOTOPREVIEWSPACE = 19;

  private static final int LAYOUT_PHOTOPREVIEWSPACENEW = 20;

  private static final int LAYOUT_TVSHOW = 21;

  private static final int LAYOUT_TVSHOW2 = 22;

  private static final int LAYOUT_TVSHOWFRAGMENT = 23;

  private static final int LAYOUT_TVSHOWITEM = 24;

  private static final int LAYOUT_TVSHOWMAIN = 25;

  private static final int LAYOUT_TVSHOWPLAYER = 26;

  private static final int LAYOUT_TVSHOWTOPBAR = 27;

  /**
   * Keys are R.layout resource ids and values the internal LAYOUT_ ids; the capacity of 27 matches
   * the 27 puts in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(27);

  static {
    // Each put ties one resource id to the LAYOUT_ id whose case in getDataBinder builds its
    // binding; the table is filled once, when the class is initialized.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.album_create, LAYOUT_ALBUMCREATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.class_activity_fragment, LAYOUT_CLASSACTIVITYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.class_space, LAYOUT_CLASSSPACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.class_space_video_play, LAYOUT_CLASSSPACEVIDEOPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.class_space_video_play_lower_version, LAYOUT_CLASSSPACEVIDEOPLAYLOWERVERSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.class_timetable, LAYOUT_CLASSTIMETABLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.classmate_space, LAYOUT_CLASSMATESPACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.classroom_task_item_three, LAYOUT_CLASSROOMTASKITEMTHREE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.classroom_task_three, LAYOUT_CLASSROOMTASKTHREE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.customer_service, LAYOUT_CUSTOMERSERVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.direct_seeding, LAYOUT_DIRECTSEEDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.direct_seeding_details, LAYOUT_DIRECTSEEDINGDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.huiyizhibo_main, LAYOUT_HUIYIZHIBOMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.notice_detail, LAYOUT_NOTICEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.notice_item_attach, LAYOUT_NOTICEITEMATTACH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.notice_item_class, LAYOUT_NOTICEITEMCLASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.notice_item_img, LAYOUT_NOTICEITEMIMG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.notice_item_record, LAYOUT_NOTICEITEMRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.photo_preview_space, LAYOUT_PHOTOPREVIEWSPACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.photo_preview_space_new, LAYOUT_PHOTOPREVIEWSPACENEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tvshow, LAYOUT_TVSHOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tvshow2, LAYOUT_TVSHOW2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tvshow_fragment, LAYOUT_TVSHOWFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tvshow_item, LAYOUT_TVSHOWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tvshow_main, LAYOUT_TVSHOWMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tvshow_player, LAYOUT_TVSHOWPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tvshow_topbar, LAYOUT_TVSHOWTOPBAR);
  }

  /**
   * Builds the binding for a layout with a single root view. A layout not in the table yields null
   * without touching the view. For a known layout the tag must equal one exact string: a null tag
   * throws RuntimeException and any other tag throws IllegalArgumentException naming the layout
   * and the tag received. Example: R.layout.tvshow2 maps to 22, the tag "layout/tvshow2_0"
   * matches, and a Tvshow2BindingImpl is returned.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A missing key yields 0 here, which the next test treats as a layout this mapper does not
    // handle.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the layout is known to be one of these, so views of other
      // layouts are never required to carry one.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every internal id stored in the lookup has a case, so for those ids control leaves the
      // switch only by a return or a throw.
      switch(localizedLayoutId) {
        case  LAYOUT_ALBUMCREATE: {
          // equals is called on the literal, so a tag that is not a String just fails the match
          // rather than causing a cast error.
          if("layout/album_create_0".equals(tag)) {
            return new AlbumCreateBindingImpl(component, view);
          }
          // Reaching here means the view has a tag, but not this layout's; the message includes
          // the received value.
          throw new IllegalArgumentException("The tag for album_create is invalid. Received: " + tag);
        }
        case  LAYOUT_CLASSACTIVITYFRAGMENT: {
          if("layout/class_activity_fragment_0".equals(tag)) {
            return new ClassActivityFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for class_activity_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CLASSSPACE: {
          if("layout/class_space_0".equals(tag)) {
            return new ClassSpaceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for class_space is invalid. Received: " + tag);
        }
        case  LAYOUT_CLASSSPACEVIDEOPLAY: {
          if("layout/class_space_video_play_0".equals(tag)) {
            return new ClassSpaceVideoPlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for class_space_video_play is invalid. Received: " + tag);
        }
        case  LAYOUT_CLASSSPACEVIDEOPLAYLOWERVERSION: {
          if("layout/class_space_video_play_lower_version_0".equals(tag)) {
            return new ClassSpaceVideoPlayLowerVersionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for class_space_video_play_lower_version is invalid. Received: " + tag);
        }
        case  LAYOUT_CLASSTIMETABLE: {
          if("layout/class_timetable_0".equals(tag)) {
            return new ClassTimetableBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for class_timetable is invalid. Received: " + tag);
        }
        case  LAYOUT_CLASSMATESPACE: {
          if("layout/classmate_space_0".equals(tag)) {
            return new ClassmateSpaceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for classmate_space is invalid. Received: " + tag);
        }
        case  LAYOUT_CLASSROOMTASKITEMTHREE: {
          if("layout/classroom_task_item_three_0".equals(tag)) {
            return new ClassroomTaskItemThreeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for classroom_task_item_three is invalid. Received: " + tag);
        }
        case  LAYOUT_CLASSROOMTASKTHREE: {
          if("layout/classroom_task_three_0".equals(tag)) {
            return new ClassroomTaskThreeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for classroom_task_three is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMERSERVICE: {
          if("layout/customer_service_0".equals(tag)) {
            return new CustomerServiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for customer_service is invalid. Received: " + tag);
        }
        case  LAYOUT_DIRECTSEEDING: {
          if("layout/direct_seeding_0".equals(tag)) {
            return new DirectSeedingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for direct_seeding is invalid. Received: " + tag);
        }
        case  LAYOUT_DIRECTSEEDINGDETAILS: {
          if("layout/direct_seeding_details_0".equals(tag)) {
            return new DirectSeedingDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for direct_seeding_details is invalid. Received: " + tag);
        }
        case  LAYOUT_HUIYIZHIBOMAIN: {
          if("layout/huiyizhibo_main_0".equals(tag)) {
            return new HuiyizhiboMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for huiyizhibo_main is invalid. Received: " + tag);
        }
        case  LAYOUT_NOTICEDETAIL: {
          if("layout/notice_detail_0".equals(tag)) {
            return new NoticeDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for notice_detail is invalid. Received: " + tag);
        }
        // Each case pairs one tag literal with one binding class; the literal must equal the key
        // for the same layout in InnerLayoutIdLookup, or getLayoutId and getDataBinder disagree.
        case  LAYOUT_NOTICEITEMATTACH: {
          if("layout/notice_item_attach_0".equals(tag)) {
            return new NoticeItemAttachBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for notice_item_attach is invalid. Received: " + tag);
        }
        case  LAYOUT_NOTICEITEMCLASS: {
          if("layout/notice_item_class_0".equals(tag)) {
            return new NoticeItemClassBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for notice_item_class is invalid. Received: " + tag);
        }
        case  LAYOUT_NOTICEITEMIMG: {
          if("layout/notice_item_img_0".equals(tag)) {
            return new NoticeItemImgBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for notice_item_img is invalid. Received: " + tag);
        }
        case  LAYOUT_NOTICEITEMRECORD: {
          if("layout/notice_item_record_0".equals(tag)) {
            return new NoticeItemRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for notice_item_record is invalid. Received: " + tag);
        }
        case  LAYOUT_PHOTOPREVIEWSPACE: {
          if("layout/photo_preview_space_0".equals(tag)) {
            return new PhotoPreviewSpaceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for photo_preview_space is invalid. Received: " + tag);
        }
        case  LAYOUT_PHOTOPREVIEWSPACENEW: {
          if("layout/photo_preview_space_new_0".equals(tag)) {
            return new PhotoPreviewSpaceNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for photo_preview_space_new is invalid. Received: " + tag);
        }
        case  LAYOUT_TVSHOW: {
          if("layout/tvshow_0".equals(tag)) {
            return new TvshowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tvshow is invalid. Received: " + tag);
        }
        case  LAYOUT_TVSHOW2: {
          if("layout/tvshow2_0".equals(tag)) {
            return new Tvshow2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tvshow2 is invalid. Received: " + tag);
        }
        case  LAYOUT_TVSHOWFRAGMENT: {
          if("layout/tvshow_fragment_0".equals(tag)) {
            return new TvshowFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tvshow_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_TVSHOWITEM: {
          if("layout/tvshow_item_0".equals(tag)) {
            return new TvshowItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tvshow_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TVSHOWMAIN: {
          if("layout/tvshow_main_0".equals(tag)) {
            return new TvshowMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tvshow_main is invalid. Received: " + tag);
        }
        case  LAYOUT_TVSHOWPLAYER: {
          if("layout/tvshow_player_0".equals(tag)) {
            return new TvshowPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tvshow_player is invalid. Received: " + tag);
        }
        case  LAYOUT_TVSHOWTOPBAR: {
          if("layout/tvshow_topbar_0".equals(tag)) {
            return new TvshowTopbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tvshow_topbar is invalid. Received: " + tag);
        }
      }
    }
    // Reached when the resource id is not in INTERNAL_LAYOUT_ID_LOOKUP; null tells the caller this
    // mapper has no binding for it.
    return null;
  }

  /**
   * Variant for a layout inflated as several root views. Null or empty input returns null before
   * any lookup. For a known layout only views[0] is checked, and a missing tag throws; after that
   * check the method returns null for every layout, since no case here builds a multi-root
   * binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root is examined; the other views in the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Both the unknown-layout path and the known-layout path with a tagged first view end here.
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: "layout/notice_detail_0" returns
   * R.layout.notice_detail, and a null or unknown tag returns 0. The result is a resource id, not
   * one of the internal LAYOUT_ ids.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // This reference is what first initializes InnerLayoutIdLookup and fills its map.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing; returning tmpVal directly for a missing key would
    // throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the field name for a BR id, for example 12 gives "tvShowModel"; an id with no entry,
   * such as 23 or a negative value, gives null because SparseArray.get returns null for absent
   * keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Lists the other mappers this one depends on; there is exactly one, and each call creates a new
   * list and a new mapper instance.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the BR id names in a nested class so the table is built only when convertBrIdToString
   * first runs. Entries must equal the constants in BR: ids 0 through 22 with identical names.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 24 is one more than the 23 entries put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(24);

    static {
      // Key 0 holds "_all", matching BR._all; the other keys follow BR in the same order.
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "adapter2");
      sKeys.put(3, "attachAdapter");
      sKeys.put(4, "file_name");
      sKeys.put(5, "one");
      sKeys.put(6, "check");
      sKeys.put(7, "taskModel");
      sKeys.put(8, "class_no");
      sKeys.put(9, "subjectid");
      sKeys.put(10, "url");
      sKeys.put(11, "readed");
      sKeys.put(12, "tvShowModel");
      sKeys.put(13, "recordAdapter");
      sKeys.put(14, "classId");
      sKeys.put(15, "readerName");
      sKeys.put(16, "size");
      sKeys.put(17, "schoolId");
      sKeys.put(18, "grade");
      sKeys.put(19, "attachName");
      sKeys.put(20, "text");
      sKeys.put(21, "state");
      sKeys.put(22, "noticeModel");
    }
  }

  /**
   * Holds the tag-to-layout table used by getLayoutId; like InnerBrLookup it is initialized on
   * first use rather than when the outer class loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are the exact tag strings checked in getDataBinder and values the R.layout ids, one
     * entry per layout.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(27);

    static {
      // Values are the same resource ids used as keys of INTERNAL_LAYOUT_ID_LOOKUP, so a result of
      // getLayoutId can be passed straight to getDataBinder.
      sKeys.put("layout/album_create_0", com.fenvavio.R.layout.album_create);
      sKeys.put("layout/class_activity_fragment_0", com.fenvavio.R.layout.class_activity_fragment);
      sKeys.put("layout/class_space_0", com.fenvavio.R.layout.class_space);
      sKeys.put("layout/class_space_video_play_0", com.fenvavio.R.layout.class_space_video_play);
      sKeys.put("layout/class_space_video_play_lower_version_0", com.fenvavio.R.layout.class_space_video_play_lower_version);
      sKeys.put("layout/class_timetable_0", com.fenvavio.R.layout.class_timetable);
      sKeys.put("layout/classmate_space_0", com.fenvavio.R.layout.classmate_space);
      sKeys.put("layout/classroom_task_item_three_0", com.fenvavio.R.layout.classroom_task_item_three);
      sKeys.put("layout/classroom_task_three_0", com.fenvavio.R.layout.classroom_task_three);
      sKeys.put("layout/customer_service_0", com.fenvavio.R.layout.customer_service);
      sKeys.put("layout/direct_seeding_0", com.fenvavio.R.layout.direct_seeding);
      sKeys.put("layout/direct_seeding_details_0", com.fenvavio.R.layout.direct_seeding_details);
      sKeys.put("layout/huiyizhibo_main_0", com.fenvavio.R.layout.huiyizhibo_main);
      sKeys.put("layout/notice_detail_0", com.fenvavio.R.layout.notice_detail);
      sKeys.put("layout/notice_item_attach_0", com.fenvavio.R.layout.notice_item_attach);
      sKeys.put("layout/notice_item_class_0", com.fenvavio.R.layout.notice_item_class);
      sKeys.put("layout/notice_item_img_0", com.fenvavio.R.layout.notice_item_img);
      sKeys.put("layout/notice_item_record_0", com.fenvavio.R.layout.notice_item_record);
      sKeys.put("layout/photo_preview_space_0", com.fenvavio.R.layout.photo_preview_space);
      sKeys.put("layout/photo_preview_space_new_0", com.fenvavio.R.layout.photo_preview_space_new);
      sKeys.put("layout/tvshow_0", com.fenvavio.R.layout.tvshow);
      sKeys.put("layout/tvshow2_0", com.fenvavio.R.layout.tvshow2);
      sKeys.put("layout/tvshow_fragment_0", com.fenvavio.R.layout.tvshow_fragment);
      sKeys.put("layout/tvshow_item_0", com.fenvavio.R.layout.tvshow_item);
      sKeys.put("layout/tvshow_main_0", com.fenvavio.R.layout.tvshow_main);
      sKeys.put("layout/tvshow_player_0", com.fenvavio.R.layout.tvshow_player);
      sKeys.put("layout/tvshow_topbar_0", com.fenvavio.R.layout.tvshow_topbar);
    }
  }
}

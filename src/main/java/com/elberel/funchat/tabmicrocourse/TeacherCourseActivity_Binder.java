/*
 * Copies the "teacher_name" and "teacher_id" intent extras into the matching fields of
 * TeacherCourseActivity. With no extras bundle, or a missing key, the field keeps its current
 * value.
 */
package com.elberel.funchat.tabmicrocourse;

import android.os.Bundle;

import aptintent.lib.Binder;

/** 本类由插件自动生成和更新，请不要修改 */
public final class TeacherCourseActivity_Binder implements Binder<com.elberel.funchat.tabmicrocourse.TeacherCourseActivity>	{

	@Override
	public void bind( com.elberel.funchat.tabmicrocourse.TeacherCourseActivity hostObject ) 	{
	    final Bundle extras = ( hostObject ).getIntent().getExtras();
	    if(extras == null ){
	        return;
	    }
	    
	        // The value is cast to String, so a non-String value under this key throws
	        // ClassCastException.
	        if( extras.containsKey( "teacher_name" ) ) {
             ( hostObject ) .mTeacherName = (java.lang.String)extras.get ( "teacher_name" );
        } 
	        if( extras.containsKey( "teacher_id" ) ) {
             ( hostObject ) .mTeacherId = (java.lang.String)extras.get ( "teacher_id" );
        } 
	  
	}
}

/*
 * Education levels for ad targeting; Edu_None is AdRequestData's unset default.
 */
package com.inmobi.androidsdk;

public enum Education {
	Edu_None, Edu_HighSchool, Edu_SomeCollege, Edu_InCollege, Edu_BachelorsDegree, Edu_MastersDegree,
	Edu_DoctoralDegree, Edu_Other
}

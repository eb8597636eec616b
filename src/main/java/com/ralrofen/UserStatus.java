package com.ralrofen;

public class UserStatus {
	/**
	 * user normal status
	 */
	public static final int Normal = 1;
	/**
	 * user approved status
	 */
	public static final int Approve = 2;
	/**
	 * user pending status
	 */
	public static final int Pending = 3;
	/**
	 * user ban 24 status
	 */
	public static final int Ban24 = 4;
	/**
	 * user ban all of time
	 */
	public static final int Ban = 5;
	/**
	 * user delete status
	 */
	public static final int Delete = 6;
	/**
	 * user main photo delete status
	 */
	public static final int MainphotoDelete = 7;
	/**
	 * user photo status
	 */
	public static class UserPhotoStatus{

		public static final int Normal = 1;
		public static final int Approve = 2;
		public static final int Pending = 3;
		public static final int Delete = 4;
 	}
}

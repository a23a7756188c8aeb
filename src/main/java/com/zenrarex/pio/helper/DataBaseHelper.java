/*
 * Stores the app's scanning data in one local SQLite database: invoice headers in
 * batch_scan_header, one batch_scan_footer row per scanned batch linked to its header by BshUnqId,
 * invoice photos, feedback, firm names and dealer schemes. Screens write rows with a sync flag of
 * 0, readers collect the rows whose flag is still 0, and the Update methods later store server
 * ids, flags and batch status on the matching rows. Each method opens its own connection, so there
 * is no transaction across several calls. Two list readers also show or hide a TextView.
 */
package com.zenrarex.pio.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.TextView;

import com.zenrarex.pio.add_batch.Batch;
import com.zenrarex.pio.batch_inward_list.BatchList;
import com.zenrarex.pio.feedback.InvoiceInfo;
import com.zenrarex.pio.model.AlertBatchCount;
import com.zenrarex.pio.model.Feedback;
import com.zenrarex.pio.model.ScanFooter;
import com.zenrarex.pio.model.ScanHeader;
import com.zenrarex.pio.model.Scheme;
import com.zenrarex.pio.view_batch.BatchCount;
import com.zenrarex.pio.view_batchandpack_count.Summary;
import com.zenrarex.pio.view_invoice.InvoicePhoto;

import java.util.ArrayList;

/**
 * All access goes through SQLiteOpenHelper. The first getWritableDatabase or getReadableDatabase
 * call creates the file or upgrades it before any query in this class runs. No table has a primary
 * key or unique constraint, so every insert adds a row, even a duplicate of an existing one.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * This is the name of the database file. Changing it makes the app start on a new, empty
     * database instead of the existing one.
     */
    private static final String DATABASE_NAME = "batch_scan";
    /**
     * onUpgrade compares the installed version against this number. Raising it needs a matching
     * oldVersion block in onUpgrade, plus the same columns in the CREATE strings used for fresh
     * installs.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * These ALTER statements are run only by onUpgrade, to add columns that older installs lack.
     * SQLite rejects ADD COLUMN when the column already exists, so each statement must run at most
     * once per database.
     */
    private static final String DATABASE_ALTER_Fb_City = "ALTER TABLE Feedback ADD COLUMN City TEXT";
    private static final String DATABASE_ALTER_Fb_State = "ALTER TABLE Feedback ADD COLUMN State TEXT";
    private static final String DATABASE_ALTER_BSHComment = "ALTER TABLE batch_scan_header ADD COLUMN Comment TEXT";
    private static final String DATABASE_ALTER_Statusfooter = "ALTER TABLE batch_scan_footer ADD COLUMN IsStatus INTEGER";
    private static final String DATABASE_ALTER_StatusMsgfooter = "ALTER TABLE batch_scan_footer ADD COLUMN IsStatusMsg TEXT";
    private static final String DATABASE_ALTER_StatusDatefooter = "ALTER TABLE batch_scan_footer ADD COLUMN IsStatusDate TEXT";
    private static final String DATABASE_ALTER_Fb_In = "ALTER TABLE Feedback ADD COLUMN Invoices TEXT";
    private static final String DATABASE_ALTER_Fb_QtyT = "ALTER TABLE Feedback ADD COLUMN QtyTotal TEXT";
    private static final String DATABASE_ALTER_Fb_Login = "ALTER TABLE Feedback ADD COLUMN IsLogin TEXT";
    private static final String DATABASE_ALTER_BSHSchUnqId = "ALTER TABLE batch_scan_header ADD COLUMN SchUnqId TEXT";
    private static final String DATABASE_ALTER_BSHSchName = "ALTER TABLE batch_scan_header ADD COLUMN SchName TEXT";


    /**
     * The invoice header table. BshUnqId is the key that footers, photos and every header update
     * use. SyncStatusH of 0 marks a header that is still pending and is selected by
     * getDataFromDatabaseScanHeader and isInvPresent.
     */
    private static final String CREATE_TABLE_BSH = "CREATE TABLE IF NOT EXISTS batch_scan_header (BshId INTEGER,BshUnqId TEXT,SuppDlrCompany Text,SuppDlrCity Text,FrDlrCode TEXT,ToDlrCode TEXT,InvNo TEXT,InvDate TEXT,Qty Integer,Edn TEXT,InDate TEXT,SyncStatusH Integer,Comment TEXT,SchUnqId TEXT,SchName TEXT)";
    /**
     * There is one row per scanned batch. IsStatus is read as a code from 0 to 5 by
     * getBatchScanCount, and code 2 is counted as valid by the list, alert and summary queries.
     * SyncStatusF of 0 marks footers still to be sent.
     */
    private static final String CREATE_TABLE_BSF = "CREATE TABLE IF NOT EXISTS batch_scan_footer (BsfId INTEGER,BshId INTEGER,BshUnqId TEXT,FrDlrCode TEXT,ToDlrCode TEXT,BatchNo TEXT,BshAddMode TEXT,InDate TEXT,SyncStatusF INTEGER,IsStatus INTEGER,IsStatusMsg TEXT,IsStatusDate TEXT)";
    /**
     * Photo rows are tied to a header through BhsUnqId and to a dealer through BhsDlrCode.
     * BhsPhSync of 0 marks photos still pending upload.
     */
    private static final String CREATE_TABLE_InvoicePhoto = "CREATE TABLE IF NOT EXISTS InvoicePhoto (BhsPhId INTEGER,BhsUnqId TEXT,BhsDlrCode TEXT,BhsPhFileName TEXT,BhsPhPath TEXT,BhsPhThumbName TEXT,BhsPhPathThumb TEXT,BhsPhInDate TEXT,BhsPhSync INTEGER,BhsPhImgSize TEXT)";
    /**
     * Feedback rows are keyed by FbUnqId for updates. FSyncStatus of 0 marks unsent entries.
     */
    private static final String CREATE_TABLE_FEEDBACK = "CREATE TABLE IF NOT EXISTS Feedback (FbId INTEGER,FbUnqId TEXT,ToDlrCode Text,GroupName TEXT,MessageType TEXT,MobileNo TEXT,DealerCode TEXT,City TEXT,State TEXT,Message TEXT,Rating TEXT,Imei TEXT,DevBrand TEXT,DevModel TEXT,DevSdk TEXT,AppInDate TEXT,AppVerNo TEXT,Invoices TEXT,QtyTotal TEXT,IsLogin TEXT,FSyncStatus INTEGER)";
    /**
     * Firm names are stored per dealer code. Duplicates are not filtered, so the same name can
     * appear more than once in getDataFromDatabaseFirmName.
     */
    private static final String CREATE_TABLE_Firm = "CREATE TABLE IF NOT EXISTS Firm (FirmName TEXT,ToDlrCode TEXT)";
    /**
     * Scheme rows are grouped by SchDlrCode, which is the only column used in both deletes and
     * selects.
     */
    private static final String CREATE_TABLE_DealerScheme = "CREATE TABLE IF NOT EXISTS DealerScheme (SchDlrCode TEXT,SchUnqId TEXT,SchName TEXT,SchDesc TEXT,SchState TEXT,SchDist TEXT,SchFrDate TEXT,SchToDate TEXT,SchInDate TEXT,SchImgPath TEXT)";


    /**
     * The null argument selects SQLite's default cursor factory.
     */
    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet. These CREATE strings already contain
     * every column that onUpgrade adds, so a fresh install never runs the ALTER statements.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_BSH);
        db.execSQL(CREATE_TABLE_BSF);
        db.execSQL(CREATE_TABLE_InvoicePhoto);
        db.execSQL(CREATE_TABLE_Firm);
        db.execSQL(CREATE_TABLE_FEEDBACK);
        db.execSQL(CREATE_TABLE_DealerScheme);
    }

    /**
     * The blocks are cumulative, not exclusive. From version 1 all three blocks run in order; from
     * version 2 only the second and third blocks run; from version 3 only the last block runs.
     * SQLiteOpenHelper runs this method inside a transaction, so if any ALTER fails, the whole
     * upgrade is rolled back.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 databases lack Comment on headers and City, State, Invoices, QtyTotal and
        // IsLogin on Feedback.
        if (oldVersion < 2) {
            db.execSQL(DATABASE_ALTER_BSHComment);
            db.execSQL(DATABASE_ALTER_Fb_City);
            db.execSQL(DATABASE_ALTER_Fb_State);
            db.execSQL(DATABASE_ALTER_Fb_In);
            db.execSQL(DATABASE_ALTER_Fb_QtyT);
            db.execSQL(DATABASE_ALTER_Fb_Login);
        }
        // Adds the per-batch status columns that getBatchScanCount, getBatchScanList and the
        // footer sync update depend on.
        if (oldVersion < 3) {
            db.execSQL(DATABASE_ALTER_Statusfooter);
            db.execSQL(DATABASE_ALTER_StatusMsgfooter);
            db.execSQL(DATABASE_ALTER_StatusDatefooter);
        }
        if (oldVersion < 4) {
            db.execSQL(DATABASE_ALTER_BSHSchUnqId);
            db.execSQL(DATABASE_ALTER_BSHSchName);
            // Uses the same IF NOT EXISTS statement as onCreate, because databases older than
            // version 4 have no DealerScheme table at all.
            db.execSQL(CREATE_TABLE_DealerScheme);
        }
    }

    // region DealerScheme Table functions

    public void saveToDealerScheme(String schDlrCode, String schUnqId, String schName, String schDesc, String schState, String schDist, String schFrDate, String schToDate, String schInDate, String schImgPath) {
        // Inserts one scheme row. Callers that refresh a dealer's schemes are expected to call
        // deleteDealerSchemeTable first, because nothing here replaces existing rows with the same
        // SchUnqId.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("SchDlrCode", schDlrCode);
        values.put("SchUnqId", schUnqId);
        values.put("SchName", schName);
        values.put("SchDesc", schDesc);
        values.put("SchState", schState);
        values.put("SchDist", schDist);
        values.put("SchFrDate", schFrDate);
        values.put("SchToDate", schToDate);
        values.put("SchInDate", schInDate);
        values.put("SchImgPath", schImgPath);
        db.insert("DealerScheme", null, values);
        db.close();
    }

    public void deleteDealerSchemeTable(String DlrCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every scheme of the given dealer code. Rows of other dealers are kept.
        db.delete("DealerScheme", "SchDlrCode = ? ", new String[]{DlrCode});

        db.close();
    }

    /**
     * Reads the schemes of one dealer. When getRecentSchemeImage is true, the query returns at
     * most one row, and rows whose SchImgPath is empty or NULL are excluded, because NULL != '' is
     * not true in SQL. Passing a null Boolean throws on unboxing at the if.
     */
    public ArrayList<Scheme> getDataFromDatabaseDealerScheme(String DlrCode, Boolean getRecentSchemeImage) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "";
        if (getRecentSchemeImage) {
            selectQuery = "SELECT * FROM  DealerScheme  WHERE SchDlrCode = ? AND SchImgPath !='' Limit 1";
        } else {
            selectQuery = "SELECT * FROM  DealerScheme  WHERE SchDlrCode = ?";
        }

        ArrayList<Scheme> schemeList = new ArrayList<>();

        // The result comes back as an empty list when the dealer has no schemes, never null.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(DlrCode)});
        if (c.moveToFirst()) {
            do {
                Scheme scheme = new Scheme();
                String SchDlrCode = c.getString(c.getColumnIndex("SchDlrCode"));
                String SchUnqId = c.getString(c.getColumnIndex("SchUnqId"));
                String SchName = c.getString(c.getColumnIndex("SchName"));
                String SchDesc = c.getString(c.getColumnIndex("SchDesc"));
                String SchState = c.getString(c.getColumnIndex("SchState"));
                String SchDist = c.getString(c.getColumnIndex("SchDist"));
                String SchFrDate = c.getString(c.getColumnIndex("SchFrDate"));
                String SchToDate = c.getString(c.getColumnIndex("SchToDate"));
                String SchInDate = c.getString(c.getColumnIndex("SchInDate"));
                String SchImgPath = c.getString(c.getColumnIndex("SchImgPath"));

                scheme.setSchDlrCode(SchDlrCode);
                scheme.setSchUnqId(SchUnqId);
                scheme.setSchName(SchName);
                scheme.setSchDesc(SchDesc);
                scheme.setSchState(SchState);
                scheme.setSchDist(SchDist);
                scheme.setSchFrDate(SchFrDate);
                scheme.setSchToDate(SchToDate);
                scheme.setSchInDate(SchInDate);
                scheme.setSchImgPath(SchImgPath);
                schemeList.add(scheme);
            } while (c.moveToNext());
        }
        c.close();
        return schemeList;
    }

    //endregion

    //region Feed Back Table functions

    public void saveToFeedBack(int FbId, String FbUnqId, String ToDlrCode, String GroupName, String MsgType, String MobileNo, String DealerCode, String City, String State, String Msg, String Rating, String Imei, String DevBrand, String DevModel, String DevSdk, String AppInDate, String AppVerNo, String Invoice, String QtyT, String Login, int SyncStatus) {
        // Inserts a feedback row. The caller supplies FbId and the sync flag; a flag of 0 makes
        // the row visible to getDataFromDatabaseFeedback until UpdateFeedBack changes it.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("FbId", FbId);
        values.put("FbUnqId", FbUnqId);
        values.put("ToDlrCode", ToDlrCode);
        values.put("GroupName", GroupName);
        values.put("MessageType", MsgType);
        values.put("MobileNo", MobileNo);
        values.put("DealerCode", DealerCode);
        values.put("City", City);
        values.put("State", State);
        values.put("Message", Msg);
        values.put("Rating", Rating);
        values.put("Imei", Imei);
        values.put("DevBrand", DevBrand);
        values.put("DevModel", DevModel);
        values.put("DevSdk", DevSdk);
        values.put("AppInDate", AppInDate);
        values.put("AppVerNo", AppVerNo);
        values.put("Invoices", Invoice);
        values.put("QtyTotal", QtyT);
        values.put("IsLogin", Login);
        values.put("FSyncStatus", SyncStatus);
        db.insert("Feedback", null, values);
        db.close();
    }

    /**
     * After an upload, stores the id from the server and the new sync flag on every row with this
     * FbUnqId. If no row matches, nothing changes.
     */
    public void UpdateFeedBack(int FbId, int SyncStatus, String uniqueId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("FbId", FbId);
        values.put("FSyncStatus", SyncStatus);
        db.update("Feedback", values, "FbUnqId = ? ", new String[]{uniqueId});
        db.close();
    }

    /**
     * Deletes the header with this key. Its footers are left in place unless deleteFooterTable is
     * also called with the same key.
     */
    public void deleteHeaderTable(String BshUnqId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("batch_scan_header", "BshUnqId = ? ", new String[]{BshUnqId});

        db.close();
    }

    /**
     * Deletes all footer batches under one header key. This can be paired with deleteHeaderTable
     * to remove an invoice completely.
     */
    public void deleteFooterTable(String BshUnqId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("batch_scan_footer", "BshUnqId = ? ", new String[]{BshUnqId});

        db.close();
    }

    /**
     * Deletes a single scanned batch. All three values must match, so a batch number stored under
     * another dealer code or header is kept.
     */
    public void deleteOnlyFooterTable(String BshUid, String BatchNo, String ToDlrCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("batch_scan_footer", "BshUnqId = ? and BatchNo = ? and ToDlrCode=?", new String[]{BshUid, BatchNo, ToDlrCode});
        db.close();
    }

    /**
     * Returns the Comment column of the first matching header. If no header matches, it returns an
     * empty string. If the header exists but its Comment is NULL, it returns null.
     */
    public String getCommentMsg(String BshUnqId, String ToDlrCode) {
        String selectQuery = "select Comment from batch_scan_header WHERE BshUnqId = ? AND ToDlrCode =?";
        SQLiteDatabase database = this.getReadableDatabase();

        Cursor c = database.rawQuery(selectQuery, new String[]{String.valueOf(BshUnqId), String.valueOf(ToDlrCode)});

        // Column 0 is used because the query selects only Comment.
        if (c.moveToFirst()) {
            String comment = c.getString(0);
            c.close();
            return comment;
        } else {
            c.close();
            return "";
        }

    }
    //endregion

    //region Firm Table
    public void saveToFirm(String Firmname, String ToDlrCode) {
        // Appends a firm name for a dealer. The same name can be stored more than once.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("FirmName", Firmname);
        values.put("ToDlrCode", ToDlrCode);

        // insert row
        db.insert("Firm", null, values);
        db.close();
    }
    //endregion

    //region InvoicePhoto Table

    public void saveToInvoicePhoto(int BhsPhId, String BhsUnqId, String BhsDlrCode, String BhsPhFileName, String BhsPhPath, String BhsPhThumbName, String BhsPhPathThumb, String BhsPhInDate, int BhsPhSync, String BhsPhImgSize) {
        // Inserts one photo record. The image file itself is referenced by the path and name
        // columns and is not stored in the database.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("BhsPhId", BhsPhId);
        values.put("BhsUnqId", BhsUnqId);
        values.put("BhsDlrCode", BhsDlrCode);
        values.put("BhsPhFileName", BhsPhFileName);
        values.put("BhsPhPath", BhsPhPath);
        values.put("BhsPhThumbName", BhsPhThumbName);
        values.put("BhsPhPathThumb", BhsPhPathThumb);
        values.put("BhsPhInDate", BhsPhInDate);
        values.put("BhsPhSync", BhsPhSync);
        values.put("BhsPhImgSize", BhsPhImgSize);
        db.insert("InvoicePhoto", null, values);
        db.close();
    }

    /**
     * Identifies the photo by file name together with the header key, then stores the server id
     * and sync flag. A file name shared by photos of two headers is updated only under the given
     * key.
     */
    public void UpdateInvoicePhoto(int BhsPhId, String BhsPhFileName, String BhsUnqId, int BhsPhSync) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("BhsPhId", BhsPhId);
        values.put("BhsPhSync", BhsPhSync);
        db.update("InvoicePhoto", values, "BhsPhFileName = ? and BhsUnqId = ? ", new String[]{BhsPhFileName, BhsUnqId});
        db.close();
    }

    //endregion

    //region batch_scan_header Table
    public void saveTobatch_scan_header(int BshId, String BshUnqId, String SuppDlrCompany, String SuppDlrCity, String FrDlrCode, String ToDlrCode, String InvNo, String InvDate, int QTY, String EDN, String InDate, int SyncStatusH, String Comment, String SchUnqId, String SchName) {

        // Inserts a new header. Footers saved later refer to it only through BshUnqId, so that key
        // must be the same one passed to saveTobatch_scan_footer.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("BshId", BshId);
        values.put("BshUnqId", BshUnqId);
        values.put("SuppDlrCompany", SuppDlrCompany);
        values.put("SuppDlrCity", SuppDlrCity);
        values.put("FrDlrCode", FrDlrCode);
        values.put("ToDlrCode", ToDlrCode);
        values.put("InvNo", InvNo);
        values.put("InvDate", InvDate);
        values.put("Qty", QTY);
        values.put("Edn", EDN);
        values.put("InDate", InDate);
        values.put("SyncStatusH", SyncStatusH);
        // Comment, SchUnqId and SchName may be null for a header. The scheme columns are set here
        // and are not changed by either UpdateIFExists method.
        values.put("Comment", Comment);
        values.put("SchUnqId", SchUnqId);
        values.put("SchName", SchName);

        // insert row
        db.insert("batch_scan_header", null, values);
        db.close();
    }

    /**
     * Sets the comment and sync flag on every header with this key. A flag of 0 puts the header
     * back into the pending set that getDataFromDatabaseScanHeader reads.
     */
    public void UpdateCommentbatch_scan_header(int SyncStatusH, String Comment, String uniqueId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("SyncStatusH", SyncStatusH);
        values.put("Comment", Comment);
        // The uniqueId is matched against BshUnqId, so no other header is touched.
        db.update("batch_scan_header", values, "BshUnqId = ?", new String[]{uniqueId});
        db.close();
    }
    //endregion

    //region batch_scan_footer Table
    public void saveTobatch_scan_footer(int BsfId, int BshId, String BshUnqId, String FrDlrCode, String ToDlrCode, String BatchNo, String BshAddMode, String InDate, int SyncStatusF, int IsStatus, String IsStatusMsg, String IsStatusDate) {

        // Inserts one scanned batch under a header. IsStatus starts as whatever the caller passes;
        // UpdateSyncbatch_scan_footer later overwrites it with the server result.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("BsfId", BsfId);
        values.put("BshId", BshId);
        values.put("BshUnqId", BshUnqId);
        values.put("FrDlrCode", FrDlrCode);
        values.put("ToDlrCode", ToDlrCode);
        values.put("BatchNo", BatchNo);
        values.put("BshAddMode", BshAddMode);
        values.put("InDate", InDate);
        values.put("SyncStatusF", SyncStatusF);
        values.put("IsStatus", IsStatus);
        values.put("IsStatusMsg", IsStatusMsg);
        values.put("IsStatusDate", IsStatusDate);

        // insert row
        db.insert("batch_scan_footer", null, values);
        db.close();
    }

    /**
     * Overwrites the header fields, including BshId, of the row with this BshUnqId. It does not
     * insert a row when none exists, and it leaves SchUnqId and SchName unchanged.
     */
    public void UpdateIFExistsTobatch_scan_header(int BshId, String BshUnqId, String SuppDlrCompany, String SuppDlrCity, String FrDlrCode, String ToDlrCode, String InvNo, String InvDate, int QTY, String EDN, String InDate, int SyncStatusH, String Comment) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("BshId", BshId);
        values.put("SuppDlrCompany", SuppDlrCompany);
        values.put("SuppDlrCity", SuppDlrCity);
        values.put("FrDlrCode", FrDlrCode);
        values.put("ToDlrCode", ToDlrCode);
        values.put("InvNo", InvNo);
        values.put("InvDate", InvDate);
        values.put("Qty", QTY);
        values.put("Edn", EDN);
        values.put("InDate", InDate);
        values.put("SyncStatusH", SyncStatusH);
        values.put("Comment", Comment);
        // The key itself is not in the values, so the header keeps its BshUnqId and its footers
        // stay linked.
        db.update("batch_scan_header", values, "BshUnqId = ?", new String[]{BshUnqId});
        db.close();
    }

    /**
     * Same as the method above except that BshId is not written. The id already stored on the row
     * is therefore kept while the invoice fields are edited.
     */
    public void UpdateIFExistsTobatch_scan_header_Edit(String BshUnqId, String SuppDlrCompany, String SuppDlrCity, String FrDlrCode, String ToDlrCode, String InvNo, String InvDate, int QTY, String EDN, String InDate, int SyncStatusH, String Comment) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("SuppDlrCompany", SuppDlrCompany);
        values.put("SuppDlrCity", SuppDlrCity);
        values.put("FrDlrCode", FrDlrCode);
        values.put("ToDlrCode", ToDlrCode);
        values.put("InvNo", InvNo);
        values.put("InvDate", InvDate);
        values.put("Qty", QTY);
        values.put("Edn", EDN);
        values.put("InDate", InDate);
        values.put("SyncStatusH", SyncStatusH);
        values.put("Comment", Comment);


        db.update("batch_scan_header", values, "BshUnqId = ?", new String[]{BshUnqId});
        db.close();
    }

    /**
     * Stores the server header id and the new sync flag. Setting SyncStatusH to a value other than
     * 0 removes the header from getDataFromDatabaseScanHeader and isInvPresent results.
     */
    public void UpdateSyncbatch_scan_header(int BshId, int SyncStatusH, String uniqueId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("BshId", BshId);
        values.put("SyncStatusH", SyncStatusH);
        db.update("batch_scan_header", values, "BshUnqId = ?", new String[]{uniqueId});
        db.close();
    }

    /**
     * Matches footers by batch number within one header. It stores the server ids, the sync flag,
     * and the batch status code, message and date. If the same batch number was saved twice under
     * one header, both rows are updated.
     */
    public void UpdateSyncbatch_scan_footer(int BsfId, int BshId, int SyncStatusF, String BatchNo, String BshUnqId, int IsStatus, String IsStatusMsg, String IsStatusDate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("BsfId", BsfId);
        values.put("BshId", BshId);
        values.put("SyncStatusF", SyncStatusF);
        values.put("IsStatus", IsStatus);
        values.put("IsStatusMsg", IsStatusMsg);
        values.put("IsStatusDate", IsStatusDate);
        // A SyncStatusF other than 0 keeps the footer out of getDataFromDatabaseScanFooter from
        // then on.
        db.update("batch_scan_footer", values, "BatchNo = ? and BshUnqId = ? ", new String[]{BatchNo, BshUnqId});
        db.close();
    }

    //endregion


    public void deleteTable(String tableName) {
        // Removes every row of the named table but keeps the table and its columns. The name is
        // placed into the SQL text directly rather than bound as an argument.
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("delete from " + tableName);
        db.close();
    }

    /**
     * Returns the pending batches of one header for one receiving dealer, in the order SQLite
     * returns them. An empty list means nothing is left to send for that header.
     */
    public ArrayList<ScanFooter> getDataFromDatabaseScanFooter(String toDlrCode, String uniqueId) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        // Only footers with SyncStatusF 0 match. IsStatus is not read into the
        // ScanFooter.
        String selectQuery = "SELECT * FROM  batch_scan_footer  WHERE ToDlrCode = ? and BshUnqId = ? and SyncStatusF = 0";

        ArrayList<ScanFooter> footerList = new ArrayList<>();

        // The arguments bind in order: dealer code first, then header key.
        Cursor c = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(toDlrCode), String.valueOf(uniqueId)});

        if (c.moveToFirst()) {
            do {
                ScanFooter scanFooter = new ScanFooter();

                int BsfId = c.getInt(c.getColumnIndex("BsfId"));
                int BshId = c.getInt(c.getColumnIndex("BshId"));
                String BshUnqId = c.getString(c.getColumnIndex("BshUnqId"));
                String FrDlrCode = c.getString(c.getColumnIndex("FrDlrCode"));
                String ToDlrCode = c.getString(c.getColumnIndex("ToDlrCode"));
                String BatchNo = c.getString(c.getColumnIndex("BatchNo"));
                String BshAddMode = c.getString(c.getColumnIndex("BshAddMode"));
                String InDate = c.getString(c.getColumnIndex("InDate"));

                scanFooter.setBsfId(BsfId);
                scanFooter.setBshId(BshId);
                scanFooter.setBshUnqId(BshUnqId);
                scanFooter.setFrDlrCode(FrDlrCode);
                scanFooter.setToDlrCode(ToDlrCode);
                scanFooter.setBatchNo(BatchNo);
                scanFooter.setBshAddMode(BshAddMode);
                scanFooter.setInDate(InDate);

                footerList.add(scanFooter);
            } while (c.moveToNext());
        }
        c.close();
        return footerList;
    }


    /**
     * Collects the firm names stored for a dealer, in the order SQLite returns them. The list is
     * empty when none match.
     */
    public ArrayList<String> getDataFromDatabaseFirmName(String toDlrCode) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String selectQuery = "select * from Firm WHERE ToDlrCode = ?";
        ArrayList<String> firmNames = new ArrayList<>();
        Cursor c = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(toDlrCode)});
        if (c.moveToFirst()) {
            do {
                firmNames.add(c.getString(c.getColumnIndex("FirmName")));

            } while (c.moveToNext());
        }
        return firmNames;
    }

    /**
     * Returns every photo of one header for a dealer, whatever its sync flag, so already uploaded
     * photos are included for viewing.
     */
    public ArrayList<InvoicePhoto> getDataFromDatabaseInvoicePhotoView(String BshUnqId, String BshDlrCode) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM  InvoicePhoto WHERE  BhsUnqId = ? AND BhsDlrCode = ?";

        ArrayList<InvoicePhoto> photoList = new ArrayList<>();

        // The header key is bound to BhsUnqId and the dealer code to BhsDlrCode, in that order.
        Cursor c = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(BshUnqId), String.valueOf(BshDlrCode)});

        if (c.moveToFirst()) {
            do {
                InvoicePhoto invoicePhoto = new InvoicePhoto();

                int BhsPhId = c.getInt(c.getColumnIndex("BhsPhId"));
                String BhsUnqId = c.getString(c.getColumnIndex("BhsUnqId"));

                String BhsDlrCode = c.getString(c.getColumnIndex("BhsDlrCode"));
                String BhsPhFileName = c.getString(c.getColumnIndex("BhsPhFileName"));
                String BhsPhPath = c.getString(c.getColumnIndex("BhsPhPath"));
                String BhsPhThumbName = c.getString(c.getColumnIndex("BhsPhThumbName"));
                String BhsPhPathThumb = c.getString(c.getColumnIndex("BhsPhPathThumb"));
                String BhsPhInDate = c.getString(c.getColumnIndex("BhsPhInDate"));
                int BhsPhSync = c.getInt(c.getColumnIndex("BhsPhSync"));
                String BhsPhImgSize = c.getString(c.getColumnIndex("BhsPhImgSize"));

                invoicePhoto.setBhsPhId(BhsPhId);
                invoicePhoto.setBhsUnqId(BhsUnqId);
                invoicePhoto.setBhsDlrCode(BhsDlrCode);
                invoicePhoto.setBhsPhFileName(BhsPhFileName);
                invoicePhoto.setBhsPhPath(BhsPhPath);
                invoicePhoto.setBhsPhThumbName(BhsPhThumbName);
                invoicePhoto.setBhsPhPathThumb(BhsPhPathThumb);
                invoicePhoto.setBhsPhInDate(BhsPhInDate);
                invoicePhoto.setBhsPhSync(BhsPhSync);
                invoicePhoto.setBhsPhImgSize(BhsPhImgSize);

                photoList.add(invoicePhoto);
            } while (c.moveToNext());
        }
        return photoList;
    }

    /**
     * Returns only the photos of a dealer that are still pending upload. UpdateInvoicePhoto
     * changes the flag so that they are not returned again.
     */
    public ArrayList<InvoicePhoto> getDataFromDatabaseInvoicePhoto(String BhsDlrCode) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        // Unlike the view query above, this one is not limited to one header. It spans every
        // invoice of the dealer.
        String selectQuery = "SELECT * FROM  InvoicePhoto WHERE  BhsDlrCode = ? and BhsPhSync = 0";

        ArrayList<InvoicePhoto> photoList = new ArrayList<>();

        Cursor c = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(BhsDlrCode)});

        if (c.moveToFirst()) {
            do {
                InvoicePhoto invoicePhoto = new InvoicePhoto();

                int BhsPhId = c.getInt(c.getColumnIndex("BhsPhId"));
                String BhsUnqId = c.getString(c.getColumnIndex("BhsUnqId"));

                String BhsDlrCode1 = c.getString(c.getColumnIndex("BhsDlrCode"));
                String BhsPhFileName = c.getString(c.getColumnIndex("BhsPhFileName"));
                String BhsPhPath = c.getString(c.getColumnIndex("BhsPhPath"));
                String BhsPhThumbName = c.getString(c.getColumnIndex("BhsPhThumbName"));
                String BhsPhPathThumb = c.getString(c.getColumnIndex("BhsPhPathThumb"));
                String BhsPhInDate = c.getString(c.getColumnIndex("BhsPhInDate"));
                int BhsPhSync = c.getInt(c.getColumnIndex("BhsPhSync"));
                String BhsPhImgSize = c.getString(c.getColumnIndex("BhsPhImgSize"));

                invoicePhoto.setBhsPhId(BhsPhId);
                invoicePhoto.setBhsUnqId(BhsUnqId);
                invoicePhoto.setBhsDlrCode(BhsDlrCode1);
                invoicePhoto.setBhsPhFileName(BhsPhFileName);
                invoicePhoto.setBhsPhPath(BhsPhPath);
                invoicePhoto.setBhsPhThumbName(BhsPhThumbName);
                invoicePhoto.setBhsPhPathThumb(BhsPhPathThumb);
                invoicePhoto.setBhsPhInDate(BhsPhInDate);
                invoicePhoto.setBhsPhSync(BhsPhSync);
                invoicePhoto.setBhsPhImgSize(BhsPhImgSize);

                photoList.add(invoicePhoto);
            } while (c.moveToNext());
        }
        c.close();
        return photoList;
    }

    // region
    public ArrayList<ScanHeader> getDataFromDatabaseScanHeader(String toDlrCode) {
        // Builds the pending upload set for a dealer. Each header whose SyncStatusH is 0 is
        // returned with the list of its own footers whose SyncStatusF is 0.
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM  batch_scan_header  WHERE ToDlrCode = ? and SyncStatusH = 0";

        // This starting list is replaced for every header inside the loop. Each ScanHeader
        // therefore gets its own list and not a shared one.
        ArrayList<ScanFooter> footerList = new ArrayList<>();
        ArrayList<ScanHeader> headerList = new ArrayList<>();
        Cursor c = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(toDlrCode)});

        if (c.moveToFirst()) {
            do {
                ScanHeader scanHeader = new ScanHeader();

                int BshId = c.getInt(c.getColumnIndex("BshId"));
                String BshUnqId = c.getString(c.getColumnIndex("BshUnqId"));
                String SuppDlrCompany = c.getString(c.getColumnIndex("SuppDlrCompany"));
                String SuppDlrCity = c.getString(c.getColumnIndex("SuppDlrCity"));
                String FrDlrCode = c.getString(c.getColumnIndex("FrDlrCode"));
                String ToDlrCode = c.getString(c.getColumnIndex("ToDlrCode"));
                String InvNo = c.getString(c.getColumnIndex("InvNo"));
                String InvDate = c.getString(c.getColumnIndex("InvDate"));
                int QTY = c.getInt(c.getColumnIndex("Qty"));
                String EDN = c.getString(c.getColumnIndex("Edn"));
                String InDate = c.getString(c.getColumnIndex("InDate"));
                String Comment = c.getString(c.getColumnIndex("Comment"));
                String SchUnqId = c.getString(c.getColumnIndex("SchUnqId"));
                String SchName = c.getString(c.getColumnIndex("SchName"));


                // Issues one extra query per header, so a dealer with 10 pending headers causes 11
                // queries in total. The filter uses the toDlrCode argument, not the ToDlrCode
                // stored on the header.
                footerList = getDataFromDatabaseScanFooter(toDlrCode, BshUnqId);


                scanHeader.setBshId(BshId);
                scanHeader.setBshUnqId(BshUnqId);
                scanHeader.setSuppDlrCompany(SuppDlrCompany);
                scanHeader.setSuppDlrCity(SuppDlrCity);
                scanHeader.setFrDlrCode(FrDlrCode);
                scanHeader.setToDlrCode(ToDlrCode);
                scanHeader.setInvNo(InvNo);
                scanHeader.setInvDate(InvDate);
                scanHeader.setQty(QTY);
                scanHeader.setEdn(EDN);
                scanHeader.setInDate(InDate);
                scanHeader.setComment(Comment);
                scanHeader.setSchUnqId(SchUnqId);
                scanHeader.setSchName(SchName);

                // A header whose footers have all been synced still gets an empty list here rather
                // than null.
                scanHeader.setBatch_Scan_Footer(footerList);



                headerList.add(scanHeader);

            } while (c.moveToNext());
        }

        c.close();
        return headerList;
    }

    /**
     * Returns every feedback row still marked unsent, with all columns including City, State,
     * Invoices, QtyTotal and IsLogin. The query has no dealer filter.
     */
    public ArrayList<Feedback> getDataFromDatabaseFeedback(String ToDlrCode) {
        ArrayList<Feedback> feedbackList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // A row leaves this result only when UpdateFeedBack sets FSyncStatus to a value other than
        // 0.
        String selectQuery = "SELECT * FROM  Feedback  WHERE  FSyncStatus = 0";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                Feedback objFeedback = new Feedback();
                int FbId = c.getInt(c.getColumnIndex("FbId"));
                String FbUnqId = c.getString(c.getColumnIndex("FbUnqId"));
                String ToDlrCod = c.getString(c.getColumnIndex("ToDlrCode"));
                String GroupName = c.getString(c.getColumnIndex("GroupName"));
                String MessageType = c.getString(c.getColumnIndex("MessageType"));
                String MobileNo = c.getString(c.getColumnIndex("MobileNo"));
                String DealerCode = c.getString(c.getColumnIndex("DealerCode"));
                String City = c.getString(c.getColumnIndex("City"));
                String State = c.getString(c.getColumnIndex("State"));
                String Message = c.getString(c.getColumnIndex("Message"));
                String Rating = c.getString(c.getColumnIndex("Rating"));
                String Imei = c.getString(c.getColumnIndex("Imei"));
                String DevBrand = c.getString(c.getColumnIndex("DevBrand"));
                String DevModel = c.getString(c.getColumnIndex("DevModel"));
                String DevSdk = c.getString(c.getColumnIndex("DevSdk"));
                String AppInDate = c.getString(c.getColumnIndex("AppInDate"));
                String AppVerNo = c.getString(c.getColumnIndex("AppVerNo"));
                String Invoices = c.getString(c.getColumnIndex("Invoices"));
                String QtyTotal = c.getString(c.getColumnIndex("QtyTotal"));
                String IsLogin = c.getString(c.getColumnIndex("IsLogin"));
                int FSyncStatus = c.getInt(c.getColumnIndex("FSyncStatus"));

                objFeedback.setFbId(FbId);
                objFeedback.setFbUnqId(FbUnqId);
                objFeedback.setToDlrCode(ToDlrCod);
                objFeedback.setGroupName(GroupName);
                objFeedback.setMessageType(MessageType);
                objFeedback.setMobileNo(MobileNo);
                objFeedback.setDealerCode(DealerCode);
                objFeedback.setCity(City);
                objFeedback.setState(State);
                objFeedback.setMessage(Message);
                objFeedback.setRating(Rating);
                objFeedback.setImei(Imei);
                objFeedback.setDevBrand(DevBrand);
                objFeedback.setDevModel(DevModel);
                objFeedback.setDevSdk(DevSdk);
                objFeedback.setAppInDate(AppInDate);
                objFeedback.setAppVerNo(AppVerNo);
                objFeedback.setInvoices(Invoices);
                objFeedback.setQtyTotal(QtyTotal);
                objFeedback.setIsLogin(IsLogin);
                objFeedback.setFSyncStatus(FSyncStatus);
                feedbackList.add(objFeedback);

            } while (c.moveToNext());
        }

        c.close();
        return feedbackList;
    }

    /**
     * Returns all feedback rows, whatever their sync flag. City, State, Invoices, QtyTotal and
     * IsLogin are not copied into the objects, so those fields stay at whatever Feedback holds by
     * default.
     */
    public ArrayList<Feedback> getDataFromDatabaseFeedbackList() {
        ArrayList<Feedback> feedbackList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // The query has no ORDER BY, so the list follows SQLite's row order.
        String selectQuery = "SELECT * FROM  Feedback";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                Feedback objFeedback = new Feedback();
                int FbId = c.getInt(c.getColumnIndex("FbId"));
                String FbUnqId = c.getString(c.getColumnIndex("FbUnqId"));
                String ToDlrCod = c.getString(c.getColumnIndex("ToDlrCode"));
                String GroupName = c.getString(c.getColumnIndex("GroupName"));
                String MessageType = c.getString(c.getColumnIndex("MessageType"));
                String MobileNo = c.getString(c.getColumnIndex("MobileNo"));
                String DealerCode = c.getString(c.getColumnIndex("DealerCode"));
                String Message = c.getString(c.getColumnIndex("Message"));
                String Rating = c.getString(c.getColumnIndex("Rating"));
                String Imei = c.getString(c.getColumnIndex("Imei"));
                String DevBrand = c.getString(c.getColumnIndex("DevBrand"));
                String DevModel = c.getString(c.getColumnIndex("DevModel"));
                String DevSdk = c.getString(c.getColumnIndex("DevSdk"));
                String AppInDate = c.getString(c.getColumnIndex("AppInDate"));
                String AppVerNo = c.getString(c.getColumnIndex("AppVerNo"));
                int FSyncStatus = c.getInt(c.getColumnIndex("FSyncStatus"));

                objFeedback.setFbId(FbId);
                objFeedback.setFbUnqId(FbUnqId);
                objFeedback.setToDlrCode(ToDlrCod);
                objFeedback.setGroupName(GroupName);
                objFeedback.setMessageType(MessageType);
                objFeedback.setMobileNo(MobileNo);
                objFeedback.setDealerCode(DealerCode);
                objFeedback.setMessage(Message);
                objFeedback.setRating(Rating);
                objFeedback.setImei(Imei);
                objFeedback.setDevBrand(DevBrand);
                objFeedback.setDevModel(DevModel);
                objFeedback.setDevSdk(DevSdk);
                objFeedback.setAppInDate(AppInDate);
                objFeedback.setAppVerNo(AppVerNo);
                objFeedback.setFSyncStatus(FSyncStatus);
                feedbackList.add(objFeedback);

            } while (c.moveToNext());
        }

        return feedbackList;
    }

    //endregion

    //region helper for BatchList

    public ArrayList<BatchList> getBatchScanList(final TextView txtNodata, String ToDlrCode, String EDN, String Year, String Month) {
        // Lists headers for one dealer with optional filters, newest InDate first. Passing an
        // empty string for EDN, Year or Month turns that filter off. For example, Year four digits
        // and Month two digits with an empty EDN returns every edition for that month. This method
        // also shows or hides txtNodata, so it touches a view and must run on the thread that owns
        // it.
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<BatchList> batchList = new ArrayList<BatchList>();
        // Two correlated subqueries add per-header counts: BsfCount counts all footer rows, and
        // BSFVALIDCOUNT counts those with IsStatus 2. Three footers with codes 2, 2 and 1 give 3
        // and 2. strftime only matches InvDate text it can parse as a date, and %m yields a
        // zero-padded month such as "03", so Month must be passed in that form.
        String selectQuery = "SELECT BSHID,BSHUNQID,SUPPDLRCOMPANY,SUPPDLRCITY,FRDLRCODE,TODLRCODE,INVNO,INVDATE,QTY,EDN,INDATE,SYNCSTATUSH,COMMENT,\n" +
                "(SELECT COUNT(BSFID) FROM BATCH_SCAN_FOOTER WHERE BSHUNQID = HEAD.BSHUNQID) AS BsfCount,\n" +
                "(SELECT COUNT(BSFID) FROM BATCH_SCAN_FOOTER WHERE BSHUNQID = HEAD.BSHUNQID AND ISSTATUS = 2) AS BSFVALIDCOUNT\n" +
                " FROM BATCH_SCAN_HEADER HEAD\n" +
                " WHERE ToDlrCode = ? AND (EDN = ? OR ? = '') AND  (strftime('%Y',INVDATE) = ? OR ? = '') AND  (strftime('%m',INVDATE) = ? OR ? = '') \n" +
                " ORDER BY HEAD.INDATE DESC";


        // There are seven placeholders, so EDN, Year and Month are each bound twice: once for the
        // comparison and once for the empty-string test. Changing the SQL requires keeping this
        // argument order in step with it.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(ToDlrCode), String.valueOf(EDN), String.valueOf(EDN),
                String.valueOf(Year), String.valueOf(Year), String.valueOf(Month), String.valueOf(Month)});
        if (c.moveToFirst()) {
            do {
                int BshId = c.getInt(c.getColumnIndex("BshId"));
                String BshUnqId = c.getString(c.getColumnIndex("BshUnqId"));
                String SuppDlrCompany = c.getString(c.getColumnIndex("SuppDlrCompany"));
                String SuppDlrCity = c.getString(c.getColumnIndex("SuppDlrCity"));
                String FrDlrCode = c.getString(c.getColumnIndex("FrDlrCode"));
                String ToDlrCode1 = c.getString(c.getColumnIndex("ToDlrCode"));
                String InvNo = c.getString(c.getColumnIndex("InvNo"));
                int QTY = c.getInt(c.getColumnIndex("Qty"));
                String InvDate = c.getString(c.getColumnIndex("InvDate"));
                String EDN1 = c.getString(c.getColumnIndex("Edn"));
                String InDate = c.getString(c.getColumnIndex("InDate"));
                int SyncStatusH = c.getInt(c.getColumnIndex("SyncStatusH"));
                // The count is read as an int, but the valid count is read as a String, matching
                // the setter it is passed to.
                int BSFCOUNT = c.getInt(c.getColumnIndex("BsfCount"));
                String COMMENT = c.getString(c.getColumnIndex("Comment"));
                String BSFVALID = c.getString(c.getColumnIndex("BSFVALIDCOUNT"));
                BatchList batchListItem = new BatchList();

                batchListItem.setBshId(BshId);
                batchListItem.setBshUnqId(BshUnqId);
                batchListItem.setSuppDlrCompany(SuppDlrCompany);
                batchListItem.setSuppDlrCity(SuppDlrCity);
                batchListItem.setFrDlrCode(FrDlrCode);
                batchListItem.setToDlrCode(ToDlrCode1);
                batchListItem.setInvNo(InvNo);
                batchListItem.setQty(QTY);
                batchListItem.setInvDate(InvDate);
                batchListItem.setEdn(EDN1);
                batchListItem.setInDate(InDate);
                batchListItem.setSyncStatusH(SyncStatusH);
                batchListItem.setBsfCount(BSFCOUNT);
                batchListItem.setComment(COMMENT);
                batchListItem.setBSFVALIDCOUNT(BSFVALID);

                batchList.add(batchListItem);
            } while (c.moveToNext());
        }
        // The empty-state label follows the result, so the caller does not need to check the list
        // size itself.
        if (batchList.isEmpty()) {
            txtNodata.setVisibility(View.VISIBLE);
        } else {
            txtNodata.setVisibility(View.GONE);
        }

        c.close();
        return batchList;
    }


    /**
     * Counts the footers of one header per IsStatus code from 0 to 5. For example, codes 2, 2 and
     * 1 give VALID 2, INVALID 1 and 0 for the others.
     */
    public BatchCount getBatchScanCount(String BshUnqId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Each SUM adds 1 per row whose code matches, so each footer lands in at most one bucket.
        // Codes outside 0 to 5 are counted in none of them.
        String selectQuery = "SELECT SUM(CASE WHEN ISSTATUS = 0 THEN 1 ELSE 0 END) AS ADDCOUNT, SUM(CASE WHEN ISSTATUS = 1 THEN 1 ELSE 0 END) AS INVALID, SUM(CASE WHEN ISSTATUS = 2 THEN 1 ELSE 0 END) AS VALID, SUM(CASE WHEN ISSTATUS = 3 THEN 1 ELSE 0 END) AS OUTOFREGION, SUM(CASE WHEN ISSTATUS = 4 THEN 1 ELSE 0 END) AS ALREADYSCAN, SUM(CASE WHEN ISSTATUS = 5 THEN 1 ELSE 0 END) AS PIONOTINWORD\n" +
                "FROM BATCH_SCAN_FOOTER WHERE BSHUNQID=?";
        BatchCount batchCount = null;
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(BshUnqId)});
        // An aggregate query without GROUP BY returns one row even when no footers match. In that
        // case the SUMs are NULL rather than 0.
        if (c.moveToFirst()) {
            int ADDCOUNT = c.getInt(c.getColumnIndex("ADDCOUNT"));
            int INVALID = c.getInt(c.getColumnIndex("INVALID"));
            int VALID = c.getInt(c.getColumnIndex("VALID"));
            int OUTOFREGION = c.getInt(c.getColumnIndex("OUTOFREGION"));
            int ALREADYSCAN = c.getInt(c.getColumnIndex("ALREADYSCAN"));
            int PIONOTINWORD = c.getInt(c.getColumnIndex("PIONOTINWORD"));
            batchCount = new BatchCount();
            batchCount.setADDCOUNT(ADDCOUNT);
            batchCount.setINVALID(INVALID);
            batchCount.setVALID(VALID);
            batchCount.setOUTOFREGION(OUTOFREGION);
            batchCount.setALREADYSCAN(ALREADYSCAN);
            batchCount.setPIONOTINWORD(PIONOTINWORD);
        }
        c.close();
        return batchCount;
    }


    /**
     * Gives the alert figures for one header: the header quantity divided by 5, the number of
     * footer rows, and how many of those have IsStatus 2.
     */
    public AlertBatchCount getBatchScanCountAlert(String BshUnqId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // QTY/5 is integer division in SQLite because Qty is stored as an integer, so a Qty of 23
        // yields 4 and a Qty of 4 yields 0. The subquery takes the first header with the footer's
        // key.
        String selectQuery = "SELECT (SELECT (QTY/5) AS BATCHQTY FROM BATCH_SCAN_HEADER HEAD WHERE HEAD.BSHUNQID = FOOT.BSHUNQID LIMIT 1) AS INV_QTY, \n" +
                "COUNT(BSFID)  AS BATCH_QTY, \n" +
                "SUM(CASE WHEN ISSTATUS = 2 THEN 1 ELSE 0 END) AS VALID_QTY\n" +
                "FROM BATCH_SCAN_FOOTER FOOT \n" +
                "WHERE FOOT.BSHUNQID=?";
        AlertBatchCount alertBatchCount = null;
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(BshUnqId)});
        // This branch is entered whenever the query yields its row, because the outer query
        // aggregates without GROUP BY.
        if (c.moveToFirst()) {
            int INV_QTY = c.getInt(c.getColumnIndex("INV_QTY"));
            int BATCH_QTY = c.getInt(c.getColumnIndex("BATCH_QTY"));
            int VALID_QTY = c.getInt(c.getColumnIndex("VALID_QTY"));

            alertBatchCount = new AlertBatchCount();
            alertBatchCount.setINV_QTY(INV_QTY);
            alertBatchCount.setBATCH_QTY(BATCH_QTY);
            alertBatchCount.setVALID_QTY(VALID_QTY);
        }
        c.close();
        return alertBatchCount;
    }


    /**
     * Lists the batch numbers and status codes of one header for display. The query has no ORDER
     * BY, so order follows SQLite's row order. It also toggles txtNodata, so it must run on the
     * thread that owns that view.
     */
    public ArrayList<Batch> getBatchScanListByBshUnqID(final TextView txtNodata, String BshUnqId) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Batch> Batch_list = new ArrayList<Batch>();
        String selectQuery = "SELECT BATCHNO,ISSTATUS FROM batch_scan_footer WHERE BshUnqId = ?";


        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(BshUnqId)});
        // The ids are positions starting at 1 in the returned order, not database ids. Three rows
        // get 1, 2 and 3 even if BsfId values repeat or are missing.
        int id = 1;
        if (c.moveToFirst()) {
            do {
                String BatchNo = c.getString(c.getColumnIndex("BatchNo"));
                int IsStatus = c.getInt(c.getColumnIndex("IsStatus"));
                Batch batch = new Batch();
                batch.setBatchName(BatchNo);
                batch.setIsStatus(IsStatus);
                batch.setId(id);
                Batch_list.add(batch);
                id = id + 1;
            } while (c.moveToNext());
        }
        // The label is shown when the header has no batches and hidden otherwise.
        if (Batch_list.isEmpty()) {
            txtNodata.setVisibility(View.VISIBLE);
        } else {
            txtNodata.setVisibility(View.GONE);
        }

        c.close();
        return Batch_list;
    }

    /**
     * Summarises one dealer's month per edition. It joins footers to their headers and filters on
     * the header's InvDate. Year and Month must match strftime output, such as four digits and a
     * zero-padded month like "03", or no rows are returned.
     */
    public ArrayList<Summary> getSummary(String ToDlrCode, String Year, String Month) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Summary> summaryList = new ArrayList<Summary>();
        // PACK_CNT multiplies the batch count by 5, so 3 footers under an edition give PACK_CNT
        // 15, BATCH_CNT 3, and BATCH_VALID_CNT equal to how many of them have IsStatus 2. COUNT of
        // a CASE with no ELSE skips non-matching rows because they yield NULL.
        String selectQuery = "SELECT BSH.EDN,COUNT(bsf.BsfId) * 5 AS PACK_CNT,COUNT(bsf.BsfId) AS BATCH_CNT ,COUNT(case when isstatus = 2 then 1 end) AS BATCH_VALID_CNT FROM batch_scan_footer bsf INNER JOIN batch_scan_header bsh ON bsh.BshUnqId = bsf.BshUnqId WHERE BSH.ToDlrCode = ? AND strftime('%Y',INVDATE) = ? AND strftime('%m',INVDATE) = ? GROUP BY EDN ORDER BY EDN";

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(ToDlrCode), String.valueOf(Year), String.valueOf(Month)});
        if (c.moveToFirst()) {
            do {
                String EDN = c.getString(c.getColumnIndex("Edn"));
                // Every summary row gets SrNo 1. Numbering is not derived from the position in the
                // result.
                int PACK_CNT = c.getInt(c.getColumnIndex("PACK_CNT"));
                int BATCH_CNT = c.getInt(c.getColumnIndex("BATCH_CNT"));
                int BATCH_VALID_CNT = c.getInt(c.getColumnIndex("BATCH_VALID_CNT"));
                Summary summary = new Summary();
                summary.setEdition(EDN);
                summary.setSrNo(1);
                summary.setPackQty(PACK_CNT);
                summary.setBactchQty(BATCH_CNT);
                summary.setBATCH_VALID_CNT(BATCH_VALID_CNT);
                summaryList.add(summary);
            } while (c.moveToNext());
        }

        c.close();
        return summaryList;
    }

    /**
     * Counts all headers and sums their Qty across every dealer and sync state, to fill the
     * feedback invoice totals.
     */
    public InvoiceInfo getInvoiceInfo() {
        SQLiteDatabase db = this.getReadableDatabase();
        // This aggregate always returns exactly one row. With no headers the count is 0 and
        // SUM(Qty) is NULL.
        Cursor cursor = db.rawQuery("select count(*) as Invoices,SUM(Qty) as QuantityTotal from batch_scan_header", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        // The values are read from the single aggregate row positioned by moveToFirst above.
        InvoiceInfo invoiceinfo = new InvoiceInfo();
        invoiceinfo.setInvoices(cursor.getInt(cursor.getColumnIndex("Invoices")));
        invoiceinfo.setQuantityTotal(cursor.getInt(cursor.getColumnIndex("QuantityTotal")));

        cursor.close();
        return invoiceinfo;
    }

    /**
     * Checks whether a pending header already exists for this dealer and invoice number. It
     * returns that header's BshUnqId, or an empty string when none is found.
     */
    public String isInvPresent(String ToDlrCode, String invNo) {
        SQLiteDatabase db = this.getReadableDatabase();
        String StatusUniqueId = "";
        // Only headers with SyncStatusH 0 count, so an invoice that has already been synced can be
        // entered again as a new header.
        Cursor cursor = db.rawQuery("SELECT BshUnqId " +
                " FROM BATCH_SCAN_HEADER HEAD " +
                " WHERE HEAD.TODLRCODE =? AND HEAD.INVNO = ? AND HEAD.SYNCSTATUSH = 0",
                new String[]{String.valueOf(ToDlrCode), String.valueOf(invNo)});


        // If several pending headers share the invoice number, only the first returned key is
        // used.
        if (cursor.moveToFirst()) {
            StatusUniqueId = cursor.getString(cursor.getColumnIndex("BshUnqId"));
        }
        cursor.close();
        return StatusUniqueId;
    }
    //endregion


}

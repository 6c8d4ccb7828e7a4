/*
 * Holds all TextMessage beans in memory and groups them into conversation threads keyed by an
 * integer thread id. Alongside the base item list it keeps a map from thread id to a sorted set of
 * that thread's messages, and a sorted set of Thread objects. Both are guarded by lockThreads and
 * kept in step by onAdd and onRemove, which run after a successful add or remove. Threads are
 * matched to messages by normalized address, and a message added with thread id -1 is bound to an
 * existing or new thread before it is stored. The nested persistent store maps messages to the
 * text_messages table.
 */
package com.galvidex.textfree.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.galvidex.common.store.Column;
import com.galvidex.common.store.Filter;
import com.galvidex.common.store.PersistentStore;
import com.galvidex.common.store.Store;
import com.galvidex.common.util.DBHelper;
import com.galvidex.textfree.beans.TextMessage;
import com.galvidex.textfree.util.Helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class TextMessageStore extends Store<TextMessage>
{
    private static TextMessageStore instance;

    /**
     * Thread id to that thread's messages; an entry is dropped once its set becomes empty.
     */
    private TreeMap<Integer, TreeSet<TextMessage>> threadMessages;
    /**
     * Ordered by Thread.compareTo, which puts higher ids first.
     */
    private TreeSet<Thread> threads;

    /**
     * Guards threadMessages and threads; lookups copy them under this lock and then work on the
     * copy.
     */
    private final Object lockThreads = new Object();

    private TFMessagePersistentStore persistentStore = new TFMessagePersistentStore();

    protected TextMessageStore()
    {
        threadMessages = new TreeMap<>();
        threads = new TreeSet<>();
    }

    public static synchronized TextMessageStore getInstance()
    {
        if(instance == null)
        {
            // instance is assigned before MediaObjectStore.getInstance runs. When that store's
            // load calls back into getInstance on the same thread, the reentrant class lock lets
            // it through, and it gets this already loaded instance instead of building another.
            instance = new TextMessageStore();
            instance.load();
            // Threads and the per-thread sets are built from the loaded items before media objects
            // are linked to messages.
            instance.organize();

            // Triggers media loading, whose lookups by message id need the messages loaded above.
            MediaObjectStore.getInstance();
        }

        return instance;
    }

    protected void organize()
    {
        synchronized(lockThreads)
        {
            for(TextMessage tm : items)
            {
                // One Thread per distinct thread id, named after the address of the first message
                // seen with that id; the constructor also raises Thread.counter past that id.
                Thread thread = findThread(tm.getThreadId());
                if(thread == null)
                {
                    thread = new Thread(tm.getThreadId(), tm.getAddress());
                    threads.add(thread);
                }

                onAdd(tm);
            }
        }
    }

    protected void onAdd(TextMessage item)
    {
        synchronized(lockThreads)
        {
            // Creates the set lazily, so a thread id only appears as a key while it has messages.
            TreeSet<TextMessage> data = threadMessages.get(item.getThreadId());
            if(data == null)
            {
                data = new TreeSet<>();
                threadMessages.put(item.getThreadId(), data);
            }

            // Ordering comes from TextMessage, so a message that compares equal to one already
            // present is not added again.
            data.add(item);
        }
    }

    @Override
    public boolean add(TextMessage item, boolean notify)
    {
        synchronized(lockThreads)
        {
            // -1 means the message has not been assigned to a thread yet
            if(item.getThreadId() == -1)
            {
                // Uses the live set because lockThreads is already held here; the public overload
                // would take a copy.
                Thread thread = findThread(item.getAddress(), threads);
                if(thread == null)
                {
                    thread = new Thread(item.getAddress());
                    threads.add(thread);
                }

                // Example: if threads 3 and 7 exist, counter is 8 and the address matches neither,
                // the new Thread takes id 8 and the message gets thread id 8.
                item.setThreadId(thread.getId());
            }
        }

        // The base add runs outside lockThreads; only after it succeeds is the message placed in
        // its thread's set.
        boolean b = super.add(item, notify);
        if(b)
        {
            onAdd(item);
        }

        return b;
    }

    @Override
    public PersistentStore<TextMessage> getPersistentStore()
    {
        return persistentStore;
    }

    /**
     * Deletes all TextMessages that belong to the corresponding thread.
     */
    public boolean deleteThread(Thread thread)
    {
        boolean result;
        synchronized(lockThreads)
        {
            // The map entry and the Thread are dropped under the lock before the messages are
            // removed, so any onRemove for those messages finds no set left to update.
            Set<TextMessage> data = threadMessages.remove(thread.getId());
            threads.remove(thread);

            if(data != null)
            {
                removeAll(data, true);
                result = true;
            }
            else
            {
                // No set means the thread had no messages; the Thread is still removed from
                // threads above.
                result = false;
            }
        }
        return result;
    }

    protected void onRemove(TextMessage item)
    {
        synchronized(lockThreads)
        {
            Set<TextMessage> data = threadMessages.get(item.getThreadId());
            if(data != null)
            {
                data.remove(item);
                // Removing the last message of a thread also drops its map entry and its Thread,
                // so empty threads do not linger.
                if(data.size() == 0)
                {
                    threadMessages.remove(item.getThreadId());
                    // findThread(int) takes lockThreads again, which Java allows because monitors
                    // are reentrant.
                    threads.remove(findThread(item.getThreadId()));
                }
            }
        }
    }

    public Thread findThread(String address)
    {
        Set<Thread> copy;
        synchronized(lockThreads)
        {
            // Clones under the lock so the address matching, which calls Helper, runs without
            // holding it.
            copy = (Set<Thread>) threads.clone();
        }
        return findThread(address, copy);
    }

    protected Thread findThread(String address, Set<Thread> set)
    {
        // The query is normalized once and compared with each Thread's address, which the Thread
        // constructor has already normalized. The first match in set order wins, and null comes
        // back when none match.
        final String normalizedAddress = Helper.normalizeAddress(address, true);
        for(Thread thread : set)
        {
            if(Helper.matchNormalizedAddresses(thread.getAddress(), normalizedAddress))
            {
                return thread;
            }
        }

        return null;
    }

    public Thread findThread(final int threadId)
    {
        synchronized(lockThreads)
        {
            // Returns null when no Thread has this id.
            for(Thread thread : threads)
            {
                if(thread.getId() == threadId)
                {
                    return thread;
                }
            }
        }

        return null;
    }

    @Override
    public boolean remove(TextMessage item, boolean notify)
    {
        // Thread bookkeeping is updated only when the base store actually removed the message.
        boolean b = super.remove(item, notify);
        if(b)
        {
            onRemove(item);
        }

        return b;
    }

    /**
     * <p>
     * Retrieves, for each thread, the first message (in the thread's ordering) whose method
     * matches the given type mask.
     * </p>
     *
     * @param nInboxType bitmask: 4 selects method 1 (excluding TF types 3 and 4), 1 selects
     *                   method 2, 2 selects method 4
     * @return List of {@link TextMessage}, at most one per {@link Thread}.
     */
    public List<TextMessage> getThreadMessages(int nInboxType)
    {
        List<TextMessage> list = new ArrayList<TextMessage>();

        Map<Integer, TreeSet<TextMessage>> copy;
        synchronized(lockThreads)
        {
            // Shallow copy: the inner sets are still shared, so each one is cloned under the lock
            // again before it is walked.
            copy = (Map<Integer, TreeSet<TextMessage>>) threadMessages
                    .clone();
        }

        for(TreeSet<TextMessage> messages : copy.values())
        {
            TreeSet<TextMessage> copy_;
            synchronized(lockThreads)
            {
                copy_ = (TreeSet<TextMessage>) messages.clone();
            }
            boolean found = false;
            Iterator<TextMessage> it = copy_.iterator();

            // Stops at the first message in the thread's order that the mask accepts, giving at
            // most one message per thread.
            while(it.hasNext() && !found)
            {
                TextMessage msg = it.next();
                // Mask bits map to methods as 4 for method 1, 1 for method 2 and 2 for method 4.
                // Example: nInboxType 5 accepts methods 1 and 2, so a thread whose first message
                // is method 4 contributes its first accepted method 1 or 2 message instead, or
                // nothing.
                switch(msg.getMethod())
                {
                    case 1:
                        // Method 1 messages with TF type 3 or 4 never count, whatever the mask.
                        if((nInboxType & 4) != 0 && msg.getTFType() != 4
                                && msg.getTFType() != 3)
                        {
                            found = true;
                            list.add(msg);
                        }
                        break;
                    case 2:
                        if((nInboxType & 1) != 0)
                        {
                            found = true;
                            list.add(msg);
                        }
                        break;
                    case 4:
                        if((nInboxType & 2) != 0)
                        {
                            found = true;
                            list.add(msg);
                        }
                        break;
                    // Other methods are skipped and the search moves on in the same thread.
                    default:
                        break;
                }
            }
        }

        return list;
    }

    /**
     * Filters the messages of a thread by a type mask (7 keeps all).
     *
     * @param nThreadId identifier for thread
     * @param nType     bitmask of message types to keep
     * @return SortedSet of matching TextMessages of the thread
     */
    public SortedSet<TextMessage> filterByThread(int nThreadId, int nType)
    {
        // Works on a copy from filterByThread(int), so it.remove below never alters the store's
        // own set.
        SortedSet<TextMessage> set = filterByThread(nThreadId);
        // 7 is 1 | 2 | 4, every bit, so nothing could be filtered out and the scan is skipped.
        if(nType != 7)
        {
            Iterator<TextMessage> it = set.iterator();
            while(it.hasNext())
            {
                TextMessage tm = it.next();
                int nMethodType = 0;
                // Same method-to-bit mapping as getThreadMessages. Example: nType 1 keeps only
                // method 2 messages, since method 1 gives 4 and 4 & 1 is 0.
                switch(tm.getMethod())
                {
                    case 1:
                        nMethodType = 4;
                        break;
                    case 2:
                        nMethodType = 1;
                        break;
                    case 4:
                        nMethodType = 2;
                        break;
                    default:
                        // Any method other than 1, 2 or 4 aborts the whole call rather than being
                        // dropped.
                        throw new IllegalArgumentException(
                                "Unknown Method: " + tm.getMethod());
                }

                if((nMethodType & nType) == 0)
                {
                    it.remove();
                }
            }
        }

        return set;
    }

    /**
     * Filter by thread
     *
     * @param threadId identifier for thread
     * @return SortedSet of TextMessages that belong to provided thread
     */
    public SortedSet<TextMessage> filterByThread(int threadId)
    {
        // A missing thread gives an empty set; an existing one is cloned so callers can add or
        // remove entries without touching the store's set.
        TreeSet<TextMessage> set = threadMessages.get(threadId);
        if(set == null)
        {
            set = new TreeSet<>();
        }
        else
        {
            set = (TreeSet<TextMessage>) set.clone();
        }

        return set;
    }

    public SortedSet<TextMessage> filterByAddress(String address)
    {
        // An unknown address gives an empty set rather than null.
        Thread thread = findThread(address);
        if(thread == null)
        {
            return new TreeSet<>();
        }
        return filterByThread(thread.getId());
    }

    public List<TextMessage> filterByMethods(int... methods)
    {
        // Keeps messages whose method equals any of the given values; with no values nothing is
        // kept.
        MethodsFilter f = new MethodsFilter(methods);
        return filterItems(f);
    }

    /**
     * Find message by its id.
     *
     * @param id {@link TextMessage} identifier
     * @return TextMessage with provided id, or null if it was not found
     */
    public TextMessage findById(long id)
    {
        IdFilter f = new IdFilter(id);
        // Linear filter over every item; the first match is returned.
        List<TextMessage> list = filterItems(f);

        return list.size() != 0 ? list.get(0) : null;
    }

    @Override
    public void clear()
    {
        // Clears the base items first, then the thread structures, leaving Thread.counter as it
        // is.
        super.clear();
        threads.clear();
        threadMessages.clear();
    }

    public static class MethodsFilter implements Filter
    {
        /**
         * Holds the caller's array as given; with varargs that is a new array unless an int[] is
         * passed directly.
         */
        private int[] methods;

        public MethodsFilter(int... methods)
        {
            this.methods = methods;
        }

        public boolean accept(Object obj)
        {
            boolean accept = false;

            if(obj instanceof TextMessage)
            {
                TextMessage tm = (TextMessage) obj;
                accept = false;

                // Stops at the first matching method.
                for(int i = 0; !accept && i < methods.length; i++)
                {
                    if(tm.getMethod() == methods[i])
                    {
                        accept = true;
                    }
                }
            }

            return accept;
        }
    }

    public static class IdFilter implements Filter
    {
        private long id;

        public IdFilter(long id)
        {
            this.id = id;
        }

        public boolean accept(Object obj)
        {
            // Non-TextMessage objects are never accepted.
            boolean accept = false;

            if(obj instanceof TextMessage)
            {
                TextMessage tm = (TextMessage) obj;
                accept = tm.getId() == this.id;
            }

            return accept;
        }
    }

    /**
     * Inner, non-static class, so each instance belongs to a TextMessageStore; one is created per
     * store through the persistentStore field.
     */
    public class TFMessagePersistentStore extends PersistentStore<TextMessage>
    {
        private Column[] columns;
        private static final String TABLE_NAME = "text_messages";

        @Override
        protected String getTableName()
        {
            return TABLE_NAME;
        }

        protected Column[] getColumns()
        {
            if(columns == null)
            {
                // This is the cursor column order that read relies on; id is second, after method.
                columns = new Column[]{
                        new Column("method", "INTEGER"),
                        new Column("id", "INTEGER", "PRIMARY KEY", "AUTOINCREMENT"),
                        new Column("external_id", "INTEGER"),
                        new Column("thread_id", "INTEGER"),
                        new Column("direction", "INTEGER"),
                        new Column("text", "TEXT"),
                        new Column("sender_id", "TEXT"),
                        new Column("recipient_id", "TEXT"),
                        new Column("recipient_name", "TEXT"),
                        new Column("tf_type", "INTEGER"),
                        new Column("status", "INTEGER"),
                        new Column("timestamp", "INTEGER")};
            }

            return columns;
        }

        @Override
        protected SQLiteOpenHelper getSQLiteOpenHelper()
        {
            return DBHelper.getDefault();
        }

        protected String getIdentityFilter(TextMessage item)
        {
            // For example id 42 gives "(id = 42)".
            return "(id = " + item.getId() + ")";
        }

        protected void fill(TextMessage item, SQLiteStatement statement)
        {
            // SQLiteStatement indexes start at 1; eleven values are bound, one for every column
            // but the autoincrement id.
            int i = 1;
            statement.bindLong(i++, item.getMethod());
            statement.bindLong(i++, item.getExternalId());
            statement.bindLong(i++, item.getThreadId());
            statement.bindLong(i++, item.getDirection());
            statement.bindString(i++, item.getText());
            statement.bindString(i++, item.getSenderId());
            statement.bindString(i++, item.getSenderName());
            statement.bindString(i++, item.getRecipientId());
            statement.bindLong(i++, item.getTFType());
            statement.bindLong(i++, item.getStatus());
            statement.bindLong(i++, item.getTimestamp());
        }

        protected TextMessage read(Cursor cursor)
        {
            // Cursor columns start at 0 and are read in list order, with method first because the
            // TextMessage constructor needs it.
            int i = 0;

            int method = cursor.getInt(i++);
            TextMessage tm = new TextMessage(method);
            tm.setId(cursor.getLong(i++));
            tm.setExternalId(cursor.getLong(i++));
            tm.setThreadId(cursor.getInt(i++));
            tm.setDirection(cursor.getInt(i++));
            tm.setText(cursor.getString(i++));
            tm.setSenderId(cursor.getString(i++));
            tm.setSenderName(cursor.getString(i++));
            tm.setRecipientId(cursor.getString(i++));
            tm.setTFType(cursor.getInt(i++));
            tm.setStatus(cursor.getInt(i++));
            tm.setTimestamp(cursor.getLong(i++));

            return tm;
        }

        @Override
        protected void afterInsert(TextMessage item, SQLiteDatabase db)
        {
            long lastInsertId = PersistentStore.getLastInsertedId(db);
            // Copies the generated row id onto the bean so getIdentityFilter selects its row
            // afterwards.
            item.setId(lastInsertId);
        }

        @Override
        protected void beforeInsert(TextMessage item, SQLiteDatabase db)
        {

        }
    }

    public static class Thread implements Comparable<Thread>
    {
        /**
         * Next id handed out by Thread(String); setId keeps it above every id seen so far.
         */
        protected static int counter;

        private int id;
        private String address;

        public Thread(int id, String address)
        {
            setId(id);
            // Stored normalized so findThread can compare it with a normalized query.
            this.address = Helper.normalizeAddress(address, true);
        }

        public Thread(String address)
        {
            // Example: after threads 3 and 7 were created, counter is 8, so this Thread gets id 8
            // and counter becomes 9.
            this(counter, address);
        }

        public void setId(int id)
        {
            this.id = id;

            // Only ever raises counter; assigning a lower id leaves it unchanged.
            if(id >= counter)
            {
                counter = id + 1;
            }
        }

        public int getId()
        {
            return id;
        }

        public String getAddress()
        {
            return address;
        }

        @Override
        public boolean equals(Object obj)
        {
            boolean b;

            if(obj instanceof Thread)
            {
                Thread thread = (Thread)obj;
                // Equality uses the id alone, so two Threads with different addresses but one id
                // are equal; hashCode returns the id to stay consistent.
                b = thread.getId() == getId();
            }
            else
            {
                b = super.equals(obj);
            }

            return b;
        }

        @Override
        public int hashCode()
        {
            return id;
        }

        @Override
        public int compareTo(Thread o)
        {
            // Orders by descending id: with this id 7 and o id 3 it returns -1, so 7 sorts before
            // 3 in threads.
            return o.getId() > getId() ? 1 : (o.getId() == getId() ? 0 : -1);
        }

        @Override
        public String toString()
        {
            return "Thread: id = " + id + ". address = " + address + ".";
        }
    }
}

// Stand-in for com.umeng.message.common.inter.ITagManager of the Umeng push SDK (closed; not served complete by any
// registry): only the result type of the tag calls.
package com.umeng.message.common.inter;

public interface ITagManager {

    class Result {
        public String status;
        public int remain;

        public Result(String status, int remain) {
            this.status = status;
            this.remain = remain;
        }

        @Override
        public String toString() {
            return "Result{status=" + status + ", remain=" + remain + "}";
        }
    }
}

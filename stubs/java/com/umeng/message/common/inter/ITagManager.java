// Stand-in for the Umeng push SDK: holds the result type of the tag calls.
package com.umeng.message.common.inter;

public interface ITagManager {

    class Result {
        public String status;
        public String msg;

        public Result(String status, String msg) {
            this.status = status;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "Result{status='" + status + "', msg='" + msg + "'}";
        }
    }
}

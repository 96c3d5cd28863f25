package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new bd.com.leads.verifid.DataBinderMapperImpl());
    }
}
